/*
 * Holds every setting of a conversion job as one object per feature area, and writes it to a file
 * and reads it back. save writes JSON with Gson and, if that throws, writes Java serialization to
 * the same path instead. load tries JSON first and, on any failure, tries deserialization, so a
 * file in either format can be read. Deserialization resolves only classes that isPermittedClass
 * accepts. toString gives a one-line summary of the job.
 */
package com.lanvevex.converter.conversion.parameters;

import com.lanvevex.commons.T;
import com.lanvevex.commons.metadata.MetadataMap;
import com.lanvevex.commons.parameters.BasicParameters;
import com.lanvevex.commons.parameters.EmailParameters;
import com.lanvevex.commons.parameters.MetadataParameters;
import com.lanvevex.commons.parameters.PDFBackgroundParameters;
import com.lanvevex.commons.parameters.PDFForegroundParameters;
import com.lanvevex.commons.parameters.PDFParameters;
import com.lanvevex.commons.parameters.PDFTitleParameters;
import com.lanvevex.commons.parameters.PageLayoutParameters;
import com.lanvevex.commons.parameters.ProcessingParameters;
import com.lanvevex.commons.parameters.RAWParameters;
import com.lanvevex.commons.parameters.RenameParameters;
import com.lanvevex.commons.parameters.SlideshowParameters;
import com.lanvevex.commons.parameters.SubFoldersParameters;
import com.lanvevex.commons.parameters.TaggingParameters;
import com.lanvevex.commons.parameters.WatermarkParameters;
import com.lanvevex.commons.util.TextUtil;
import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

public class ConvertParameters implements Serializable {

	private static final long serialVersionUID = 7332791300129502626L;
    
        public BasicParameters basicParams;
        public EmailParameters emailParams;
        public RenameParameters renameParams;
        public SubFoldersParameters subfoldersParams;
        public RAWParameters rawParams;
        public PageLayoutParameters layoutParams;  
        public PDFParameters pdfParams;
        public PDFBackgroundParameters pdfbackgroundParams;
        public PDFTitleParameters pdftitleParams;
        public ProcessingParameters processingParams;
        public TaggingParameters labelingParams;
        public PDFForegroundParameters pdfforegroundParams;
        /**
         * Not created by the constructor, so it stays null until assigned or loaded.
         */
        public MetadataMap musicParams;          
        public SlideshowParameters slideshowParams;
        public WatermarkParameters watermarkParams;
        public MetadataParameters metadataParams;
    
    public ConvertParameters() {
        basicParams = new BasicParameters();
        emailParams = new EmailParameters();
        renameParams = new RenameParameters();
        subfoldersParams = new SubFoldersParameters();
        rawParams = new RAWParameters();
        layoutParams = new PageLayoutParameters();
        pdfParams = new PDFParameters();
        pdfbackgroundParams = new PDFBackgroundParameters();
        pdftitleParams = new PDFTitleParameters();
        processingParams = new ProcessingParameters();
        labelingParams = new TaggingParameters();
        pdfforegroundParams = new PDFForegroundParameters();
        slideshowParams = new SlideshowParameters();
        watermarkParams = new WatermarkParameters();
        metadataParams = new MetadataParameters();
    }

    /**
     * Needs basicParams and processingParams to be set. With conversion on, the translated
     * "convert_images_eps" text gets "EPS" replaced by the upper-case format. A non-empty effect
     * list adds a suffix, so format "jpg" with 2 effects gives the text with "JPG" plus " with 2
     * effect(s)". Otherwise the result is only the translated "Processing" word. The result always
     * ends with a newline.
     */
    public String toString() {

        String strProcessing = T.tr( "Processing" );
        String strConvert    = T.tr( "convert_images_eps" );

        StringBuffer sb = new StringBuffer();

        if ( this.basicParams.doConvert ) {
            String convert = strConvert.replaceAll("EPS", this.basicParams.format.toUpperCase() );

            int numProcessing = this.processingParams.lProcessings != null ? this.processingParams.lProcessings.size() : 0;
            if ( this.processingParams.lProcessings != null && numProcessing > 0 ) {
                String effects = " with %%%NUM%%% effect(s)";
                effects = effects.replaceAll( "%%%NUM%%%", "" + numProcessing );
                convert += effects;
            }
            sb.append( convert+"\n" );
        } else {
            sb.append( strProcessing+"\n" );
        }

        return sb.toString();
    }

    /**
     * Any Throwable from reading or parsing, not just a JSON error, sends the file to
     * loadFromSerialize after its stack trace is printed. The result is null when both attempts
     * fail.
     */
    public static ConvertParameters load( String inputFile ) {

    	ConvertParameters p = null;
    	
    	try {
    		String json = TextUtil.readTextFile( inputFile );
    		Gson gson          = new Gson();
    		p = gson.fromJson( json, ConvertParameters.class);
    	} catch ( Throwable t ) {
    		t.printStackTrace();
    		p = loadFromSerialize( inputFile );
    	}
    	
        return p;
    }

    /**
     * Returns null on every failure and throws nothing. A missing file is ignored silently; other
     * errors are printed.
     */
    private static ConvertParameters loadFromSerialize( String inputFile ) {
    	ConvertParameters tmp = null;
        
        FileInputStream in = null;
        ObjectInputStream ois = null;
        
        try {
            in = new FileInputStream( inputFile );
            // Each class named in the stream is checked before it is loaded. A rejected one raises
            // InvalidClassException, which is an IOException, so readObject fails and null is
            // returned.
            ois = new ObjectInputStream( in ) {
                @Override
                protected Class<?> resolveClass( ObjectStreamClass desc ) throws IOException, ClassNotFoundException {
                    if ( !isPermittedClass( desc.getName() ) ) {
                        throw new InvalidClassException( desc.getName(), "Unexpected class in parameter file" );
                    }
                    return super.resolveClass( desc );
                }
            };
            tmp = (ConvertParameters) ois.readObject();
            ois.close();
        } catch ( FileNotFoundException e ) {
        	
        } catch ( IOException e ) {
        	e.printStackTrace();
        } catch ( ClassNotFoundException e ) {
        	e.printStackTrace();
        } catch ( Throwable t ) {
        	t.printStackTrace();
        } finally {
            try {
                if ( in != null) in.close();
                if ( ois != null) ois.close();
            } catch (IOException e) {
            	e.printStackTrace();
            }
        } 
        
        return tmp;
    }

    /**
     * Works on the stream's class name: leading "[" marks are stripped and an "L...;" wrapper is
     * removed, so "[[Ljava.util.ArrayList;" becomes "java.util.ArrayList" and is accepted. A lone
     * letter left over, as from "[I", is a primitive array and passes. Any other name must be in
     * com.lanvevex., in java.util., or in java.lang. outside its reflect and invoke packages, so
     * "java.lang.reflect.Proxy" is refused.
     */
    private static boolean isPermittedClass( String name ) {
        String n = name;
        while ( n.startsWith( "[" ) ) {
            n = n.substring( 1 );
        }
        if ( n.startsWith( "L" ) && n.endsWith( ";" ) ) {
            n = n.substring( 1, n.length() - 1 );
        } else if ( n.length() == 1 ) {
            return true;
        }
        return n.startsWith( "com.lanvevex." )
            || ( n.startsWith( "java.lang." ) && !n.startsWith( "java.lang.reflect." ) && !n.startsWith( "java.lang.invoke." ) )
            || n.startsWith( "java.util." );
    }
    
    /**
     * Any Throwable during JSON conversion or writing triggers the binary fallback on the same
     * path; nothing is thrown to the caller.
     */
    public void save( String outputFile ) {
    	try {
    		Gson gson = new Gson();
            String json = gson.toJson( this );
            TextUtil.saveTextFile( json, outputFile );
    	} catch ( Throwable t ) {
    		t.printStackTrace();
    		saveFromSerialize( outputFile );
    	}
    }
    
   
    /**
     * Errors are printed and swallowed, so callers get no signal of failure. The finally block
     * closes both streams again for the case where writing stopped early.
     */
    private void saveFromSerialize( String outputFile ) {
        
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        
        try {
            fos = new FileOutputStream( outputFile );
            oos = new ObjectOutputStream( fos );
            oos.writeObject( this );
            oos.flush();
            oos.close();
            fos.close();
        } catch (FileNotFoundException e) {
        	e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace();
        } finally {
        	try {
	            if (fos != null) {
	                fos.close();
	            }
	            if ( oos != null ) {
	            	oos.close();
	            }
        	} catch ( IOException e ) {
        		e.printStackTrace();
        	}
        	
            fos = null;
            oos = null;
        }

    }
}
