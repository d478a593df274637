/*
 * Static helpers for file-system paths, recursive copy, move and delete, and a pattern-based
 * renaming engine. Path strings are normalized to forward slashes by correctDirectorySeparator,
 * and getName, getPath, getExtension and getNameNoExtension work on that normalized form, with
 * several other helpers built from them. The copy, move and delete helpers recurse over directory
 * trees, and each call ANDs its child results into a boolean. interpretPattern replaces %token%
 * placeholders with values read from a MetadataMap. interpretFilename, interpretFolder and
 * interpretFolderForPreview put a folder prefix in front of its output.
 */
package com.lanvevex.commons.util;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.T;
import com.lanvevex.commons.metadata.Metadata;
import com.lanvevex.commons.metadata.MetadataMap;
import com.lanvevex.commons.metadata.Time;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.security.InvalidParameterException;
import java.util.List;
import java.util.Properties;

public class FileUtil
{
    /**
     * Canonical separator that the path helpers normalize to and split on; makePathForOS converts
     * to the platform form when a native path is needed.
     */
    public static final String DIRECTORY_SEPARATOR = "/";
    
    /**
     * Selects the token set returned by generatePatterns and generatePatternsDescription; Video
     * has no branch of its own, so it gets the three file-level tokens.
     */
    public enum FileType {
    	Photo,
    	Audio,
    	Video
    };
    
	/**
	 * Returns the placeholder tokens handled by interpretPattern for a media type. Any type other
	 * than Photo or Audio, including null, falls to the three file-level tokens. Each entry
	 * matches the label at the same index in generatePatternsDescription, so a new token needs its
	 * label added at the same position.
	 */
	public static final String[] generatePatterns(FileType type)
	{
		if (FileType.Photo.equals(type))
		{		
			return new String[] {
					"%name%", "%ext%", "%counter%",
					"%y%", "%m%", "%d%", "%h%", "%mm%", "%s%", "%creator%",
					"%location%", "%title%", "%exposuretime%", "%fnumber%",
					"%focallength%", "%maxaperturevalue%", "%cameramodel%",
					"%ISO%", "%lens%", "%scenetype%", "%shutterspeed%", 
					"%imagesize%"};
		}
		else
		if (FileType.Audio.equals(type))
		{
			return new String[] {
					"%name%", "%ext%", "%counter%",
					"%track%", "%artist%", "%album%",
					"%title%", "%genre%", "%year%"};
		}
		else
		{
			return new String[] {
					"%name%", "%ext%", "%counter%"};
		}
	}

	/**
	 * Returns labels in the same order and count as generatePatterns for each branch: 22 for
	 * Photo, 9 for Audio and 3 otherwise.
	 */
	public static final String[] generatePatternsDescription(FileType type)
	{
		if (FileType.Photo.equals(type))
		{		
			return new String[] {
					T.tr("FileName"), T.tr("FileType"), T.tr("Counter"),
					T.tr("CreationYear"), T.tr("CreationMonth"), T.tr("CreationDay"),
					T.tr("CreationHour"), T.tr("CreationMinute"), T.tr("CreationSecond"),
					T.tr("Creator"), T.tr("Location"), T.tr("Title"),
					T.tr("ExposureTime"), T.tr("FNumber"),
					T.tr("FocalLength"), T.tr("MaxApertureValue"),
					T.tr("CameraModel"), T.tr("ISO"), T.tr("Lens"),
					T.tr("SceneType"), T.tr("ShutterSpeed"),
					T.tr("ImageSize")};
		}
		else
		if (FileType.Audio.equals(type))
		{
	    	return new String[] {
					T.tr("FileName"), T.tr("FileType"), T.tr("Counter"),
					T.tr("Track"), T.tr("Artist"), T.tr("Album"),
					T.tr("Title"), T.tr("Genre"), T.tr("Year") };
		}
		else
		{
			return new String[] {
					T.tr("FileName"), T.tr("FileType"), T.tr("Counter")
					};
		}
	}

    /**
     * Absolute path with backslashes turned into slashes, e.g. C:\a\b becomes C:/a/b.
     */
    public static String getAbsolutePath(File file)
    {
    	return correctDirectorySeparator(file.getAbsolutePath());
    }

	/**
	 * The regex \\\\ matches one literal backslash, so replaceAll turns every backslash into /; a
	 * path that already uses / comes back unchanged.
	 */
	public static String correctDirectorySeparator(String path) {
		// Correct the backslashes
        return path.replaceAll("\\\\", DIRECTORY_SEPARATOR);
	}

    /**
     * 
     * @param src
     * @param dest
     * @return true if file was copied
     * @throws IOException
     */
    public static boolean copyFile(String src, String dest) throws FileNotFoundException, IOException
    {
        File sourceFile      = new File(src);
        File destinationFile = new File(dest);

        // All source checks run before any stream is opened, so a missing source, a directory or
        // an unreadable file fails with an IOException and leaves the destination untouched.
        if (!sourceFile.exists()) {
          throw new IOException("FileCopy: " + "no such source file: " + src);
        }
        if (!sourceFile.isFile()) {
          throw new IOException("FileCopy: " + "can't copy directory: " + src);
        }
        if (!sourceFile.canRead()) {
          throw new IOException("FileCopy: " + "source file is unreadable: " + src);
        }

        // Copying into an existing directory puts the file inside it under the source's own name,
        // e.g. src a/x.jpg with dest b gives b/x.jpg.
        if (destinationFile.isDirectory()) {
          destinationFile = new File(destinationFile, sourceFile.getName());
        }

        // Only an existing destination is checked for writability; for a new file, creation errors
        // come from the FileOutputStream constructor instead.
        if (destinationFile.exists()) {
          if (!destinationFile.canWrite()) {
            throw new IOException("FileCopy: " + "dest file is unwritable: "
                    + dest);
          }
        }

        FileInputStream from = new FileInputStream(src);
        // Opening the output stream truncates an existing destination file before any bytes are
        // copied.
        FileOutputStream to = new FileOutputStream(destinationFile);
        FileChannel in = from.getChannel();
        FileChannel out = to.getChannel();
        long size = in.size();
        long bytesCopied = 0;
        long n;
        // transferTo may move fewer bytes than requested, so the loop resumes at bytesCopied. A
        // zero return ends the loop early with bytesCopied below size, and the method then returns
        // false. A 10-byte file copied as 6 and then 4 bytes ends with bytesCopied 10 and returns
        // true.
        while (bytesCopied < size && (n = in.transferTo(bytesCopied, size - bytesCopied, out)) > 0) {
            bytesCopied += n;
        }
        // force(true) flushes both content and file metadata to the storage device before the
        // channels are closed.
        out.force(true);
        out.close();
        in.close();
        
        return (bytesCopied==size);  //if successful, then should be "true"
    }
    
    /**
     * Recursively copies a file or directory tree like copyFiles, but skips entries whose
     * destination path ends with .svn or specific, at every depth.
     */
    public static boolean copyFilesNoSVN(String src, String dest) throws IOException
    {
        boolean result = true;
        
        File sourceFile      = new File(src);
        File destinationFile = new File(dest);
        // Identical absolute paths return false at once. The next branch recurses only when the
        // source is a directory and dest plus / does not contain src plus /. This stops a folder
        // being copied into its own subtree, e.g. src a with dest a/b goes to copyFile, which
        // rejects a directory with an IOException.
        if (destinationFile.getAbsolutePath().equals(sourceFile.getAbsolutePath())) {
        	return false;
        }  
        else if (sourceFile.isDirectory() && (correctDirectorySeparator(dest) + DIRECTORY_SEPARATOR).indexOf(correctDirectorySeparator(src) + DIRECTORY_SEPARATOR) == -1)
        {
            // if directory fails, exit
            String list[] = sourceFile.list();
            destinationFile.mkdirs();                
            for (int i = 0; i < list.length; i++)
            {
                String destItem   = destinationFile.getAbsolutePath() + DIRECTORY_SEPARATOR + list[ i ];
                String sourceItem = sourceFile.getAbsolutePath()      + DIRECTORY_SEPARATOR + list[ i ];
                
                // The test is on the end of the whole destination path, so an entry named
                // notes.svn or myspecific is skipped as well as .svn.
                boolean justCreatedPath = destItem.endsWith(".svn") || destItem.endsWith("specific");
                if (!justCreatedPath) {
                	// Short-circuit AND: after the first failure, later entries are not copied at
                	// all and false is returned.
                	result = result && copyFilesNoSVN(sourceItem, destItem);
                }
            }
        }
        else
        {
        	// Plain files, and directories turned away by the nesting guard, go to copyFile, whose
        	// IOExceptions propagate to the caller.
        	result = result && copyFile(sourceFile.getAbsolutePath(), destinationFile.getAbsolutePath());
        }

        return result;
    }
    
    /**
     * Uses the same same-path and self-nesting guard as copyFilesNoSVN, without the name filter.
     * The destination folder is created with mkdirs before its children are copied.
     */
    public static boolean copyFiles(String src, String dest) throws IOException
    {
        boolean result = true;
        File sourceFile      = new File(src);
        File destinationFile = new File(dest);
        
        if (destinationFile.getAbsolutePath().equals(sourceFile.getAbsolutePath())) {
        	return false;
        }
        else if (sourceFile.isDirectory() && (correctDirectorySeparator(dest) + DIRECTORY_SEPARATOR).indexOf(correctDirectorySeparator(src) + DIRECTORY_SEPARATOR) == -1)
        {
            String list[] = sourceFile.list();
            destinationFile.mkdirs();
            for (int i = 0; i < list.length; i++)
            {
                String destItem   = destinationFile.getAbsolutePath() + DIRECTORY_SEPARATOR + list[ i ];
                String sourceItem = sourceFile.getAbsolutePath()      + DIRECTORY_SEPARATOR + list[ i ];
                // Short-circuit AND: once one entry fails, the remaining entries are not copied.
                result = result && copyFiles(sourceItem, destItem);
            }
        } else {
        	result = result && copyFile(sourceFile.getAbsolutePath(), destinationFile.getAbsolutePath());
        }

        return result;  //if successful, then should be "true"
    }
    
    /**
     * Tries renameTo first. If that fails, it falls back to copyFile and deletes the source only
     * when the copy reports every byte copied, so a failed copy leaves the original in place.
     */
    public static boolean moveFile(String src, String dest) throws IOException
    {
    	boolean result = true;
        File oldName = new File(src);
        File newName = new File(dest);
        result = oldName.renameTo(newName);
        
        if (!result)
        {
    	    result = copyFile(oldName.getAbsolutePath(), newName.getAbsolutePath());
    	    if (result) {
    	    	deleteFile(oldName.getAbsolutePath());
    	    }
    	    System.out.println("Impossible move "+oldName.getAbsolutePath()+" into "+newName.getAbsolutePath());
        }
        return result;
    }
    
    /**
     * Moves a tree entry by entry. Directories are recreated at the destination with mkdirs and
     * their children moved into them, while files go through moveFile. The emptied source
     * directories stay on disk for the caller to remove.
     */
    private static boolean moveFilesRecursive(String src, String dest) throws IOException
    {
        boolean result = true;

        File sourceFile      = new File(src);
        File destinationFile = new File(dest);
        
        // Unlike the copy helpers, this compares the raw strings, so a/b and a/./b are treated as
        // different paths.
        if (src.equals(dest)) {
        	return false;
        }
        else if (sourceFile.isDirectory() && (correctDirectorySeparator(dest) + DIRECTORY_SEPARATOR).indexOf(correctDirectorySeparator(src) + DIRECTORY_SEPARATOR) == -1)
        {
            String list[] = sourceFile.list();
            destinationFile.mkdirs();                
            for (int i = 0; i < list.length; i++)
            {
                String oldName = sourceFile.getAbsolutePath()      + DIRECTORY_SEPARATOR + list[ i ];
                String newName = destinationFile.getAbsolutePath() + DIRECTORY_SEPARATOR + list[ i ];
                // Short-circuit AND: after a failed move, the remaining children stay where they
                // are.
                result = result && moveFilesRecursive(oldName, newName);
            }
        }
        else
        {
            result = result && moveFile(src, dest);
        }

        return result;  //if successful, then should be "true"
    }
    
    /**
     * The source is deleted only after a fully successful move. File.delete removes a directory
     * only if it is empty, and its result does not change the returned value.
     */
    public static boolean moveFiles(String src, String dest) throws IOException
    {
        boolean result = moveFilesRecursive(src, dest);
        if (result)
        {
        	deleteFile(src);
        }
        return result;
    }

    /**
     * Plain rename through File.renameTo, with no copy fallback; returns false if the rename is
     * refused.
     */
    private static boolean renameFile(String oldp, String newp)
    {
        File oldName = new File(oldp);
        File newName = new File(newp);
        return oldName.renameTo(newName);
    }
    
    /**
     * Moves the tree with moveFiles and, on success, removes whatever is left under oldp, such as
     * emptied subfolders, with deleteAllRecursively; that cleanup result is ignored.
     */
    public static boolean renameFolder(String oldp, String newp) throws IOException
    {
    	boolean result = true;
    	result = moveFiles(oldp, newp);
        if (result) {
        	deleteAllRecursively(new File(oldp));
        }
        return result;
    }
    
    /**
     * Returns File.delete's result, which is false when nothing exists at the path or when a
     * directory is not empty.
     */
    public static boolean deleteFile(String file)
    {
        boolean result = false;
        File f = new File(file);
        result = f.delete();

        return result;
    }

    /**
     * Delete a folder recursively; plain files are only deleted if they have one of the given extensions
     */
    public static boolean deleteAllRecursively(File dir, String[] removeExtensions)
    {
    	// A missing path reports false rather than counting as already deleted.
    	if (!dir.exists()) {
    		return false;
    	}

    	// true if all deletions were successful. If a deletion fails, the method stops attempting to delete and returns false.
    	boolean result = true;

    	if (dir.isDirectory())
    	{
    		File[] children = dir.listFiles();
    		for (int i=0; i < children.length; i++)
    		{
    			result = result && deleteAllRecursively(children[i], removeExtensions);
    	    }

    		// This delete fails while any child remains, such as a file whose extension was not
    		// listed, so a folder that holds kept files survives; the returned value is this
    		// directory delete's outcome.
    		result = dir.delete();  // The directory is now empty so delete it if  
    	} 
    	else 
    	{
    		String file = dir.getAbsolutePath();
    		// Extensions are compared without the dot and ignoring case, e.g. {"jpg"} deletes
    		// a.JPG. An empty array deletes no files, and a file that matches nothing leaves
    		// result true.
    		for (String ext : removeExtensions)
    		{
    			String extension = getExtension(file);
    			if (ext.toLowerCase().equals(extension.toLowerCase())) {
    				result = deleteFile(file); 
    			}
    		}
    	}

    	return result;
    }

    /**
     * Delete a folder or a file and its content (if a folder)
     * @param dir The absolute or relative path to the file to delete
     * @return true if all deletions were successful. False if a deletion failed
     */
    public static boolean deleteAllRecursively(File dir)
    {
    	if (!dir.exists()) {
    		return false;
    	}
    	
    	// true if all deletions were successful. If a deletion fails, the method stops attempting to delete and returns false.
    	boolean result = true;

    	if (dir.isDirectory())
    	{
            File[] children = dir.listFiles();
            for (int i=0; i < children.length; i++)
            {
            	result = result && deleteAllRecursively(children[i]);
            }

            // The returned value is the outcome of deleting this directory, which fails if any
            // child above was left behind.
            result = dir.delete();  // The directory is now empty so delete it if  
        } 
        else 
        {
        	result = deleteFile(dir.getAbsolutePath());
        }

        return result;
    }


    /**
     * Return an extension for the given filename (the character after the last . ).
     * If there is no . then an empty string is returned.
     * @param filename
     * @return the extension of the file
     */
    public static String getExtension(String filename)
    {
    	if (filename == null) {
    		throw new InvalidParameterException("FileUtil.getExtension null parameter");
    	}
    	
    	// Only the last path segment is examined, so a dot in a folder name does not count, e.g.
    	// dir.v2/readme gives an empty extension.
    	String name = getName(filename);
    	if (name == null) {
    		return "";
    	}
    	int i = name.lastIndexOf(".");
    	
    	// i > 0 rejects a leading dot, so .hidden has no extension, and the length test rejects a
    	// trailing dot, so photo. also gives an empty string; photo.tar.gz gives gz.
    	if ((i > 0) &&  (name.length() > (i+1)) )
    	{
    		return name.substring(i+1, name.length());
    	}
    	else
    	{
    		return "";
    	}
    }
    
    /**
     * Prints getExtension results for sample paths whose only dot is in a folder name.
     */
    public static void main(String[] args) {
    	
    	System.out.println(getExtension("WHATEVER.IE5/YL3P94MG/DSC_1739[1]"));
    	System.out.println(getExtension("IE5/YL3P94MG/DSC_1739[1]"));
    	System.out.println(getExtension("IE5/YL3P94MG/DSC_1739[1]"));
    	System.out.println(getExtension("IE5/YL3P94MG/DSC_1739[1]"));
	}
    
    /**
     * Get the filename without extension (the last . and after)
     * @param filenameWithExt
     * @return
     */
    public static String getNameNoExtension(String filenameWithExt)
    {
    	if (filenameWithExt == null) {
    		throw new InvalidParameterException("FileUtil.getNameNoExtension null parameter");
    	}

    	// Correct the backslashes
    	filenameWithExt = correctDirectorySeparator(filenameWithExt);
    	
        String ext = getExtension(filenameWithExt);
        // Without an extension the bare name is returned, e.g. a/readme gives readme.
        if ((ext == null) || (ext.length() == 0)) {
        	return getName(filenameWithExt);
        }
        String filename = getName(filenameWithExt);
        // Cuts the name just before the character ahead of the last occurrence of the extension
        // text, e.g. a/photo.jpg: jpg is found at 6, i is 5, and the result is photo.
        int i = filename.lastIndexOf(ext) - 1;
        if ( i >= 0) // Not found if -1, so -1-1 = -2
        {
        	filename = filename.substring(0, i);
        }
        
        return filename;
    }
    
    /**
     * Return the name of the file with its extension ( after the last /)
     * @param pathAndFilename
     * @return
     */
    public static String getName(String pathAndFilename)
    {
    	if (pathAndFilename == null) {
    		throw new InvalidParameterException("FileUtil.getName null parameter");
    	}

    	// Correct the backslashes
    	pathAndFilename = correctDirectorySeparator(pathAndFilename);
    
		int i = pathAndFilename.lastIndexOf(DIRECTORY_SEPARATOR) + 1; // Found 0 if not found, and then +1 is before the name
    	// Covers both no separator (i is 0) and a trailing separator (i equals the length); both
    	// return the whole string, e.g. a/b/ returns a/b/, and a lone . becomes empty.
    	if ( (i == 0) || (i >= pathAndFilename.length())) // No directory separator in name
    	{
        	if (".".equals(pathAndFilename)) {
        		return "";
        	}
    		return pathAndFilename; // get the name
    	}
    	else
    	{
    		// e.g. C:\dir\pic.jpg is normalized to C:/dir/pic.jpg; the last / is at 6, so i is 7
    		// and pic.jpg is returned.
    		return pathAndFilename.substring(i); // get the name
    	}
    }
    
    /**
     * Return the path of the file (before the filename and the extension)
     * @param pathAndFilename
     * @return
     */
    public static String getPath(String pathAndFilename)
    {
    	if (pathAndFilename == null) {
    		throw new InvalidParameterException("FileUtil.getPath null parameter");
    	}
    	// Correct the backslashes
    	pathAndFilename = correctDirectorySeparator(pathAndFilename);
    	
        int i = pathAndFilename.lastIndexOf(DIRECTORY_SEPARATOR);
        
        // Without a separator the path is empty; otherwise everything before the last / is kept,
        // e.g. a/b/c.jpg gives a/b, a/b/ gives a/b and /x gives an empty string.
        if ( (i == -1) || (i >= pathAndFilename.length())) // No path
        {
        	return "";
        }
        else
        {
        	return pathAndFilename.substring(0, i);
        }
    }

	/**
	 * Shortens only the last path segment, using the default length of 45.
	 */
	public static String getFriendlyName(String path) {
		return getFriendlyPath(getName(path));
	}

	public static String getFriendlyPath(String path) {
		return getFriendlyPath(path, 45);
	}
	/**
	 * Return a user-friendly version of a path, at most length long
	 * @param path
	 * @param length
	 * @return
	 */
	public static String getFriendlyPath(String path, int length) {
    	if (path == null) {
    		throw new InvalidParameterException("FileUtil.getFriendlyPath null parameter");
    	}
		// The result keeps the last length characters behind a ... prefix, so it is length plus 3
		// characters long; e.g. a 50-character path with length 45 keeps its final 45 characters.
		if (path.length() > length) {
			return "..."+path.substring(path.length() - length);
		} else {
			return path;
		}
	}
	
	/**
	 * Sidecar path in a .xmp folder beside the image, keeping the full name and its extension,
	 * e.g. pics/a.jpg gives pics/.xmp/a.jpg.xmp.
	 */
	public static String getXmp(String imagePath) {
		String path = getPath(imagePath);
		String name = getName(imagePath);
		
		return path + "/.xmp/" + name + ".xmp";
	}
    
	/**
	 * Uses binary units with one decimal, e.g. 1023 gives 1023 b and 1536 gives 1.5 kb;
	 * String.format uses the default locale's decimal separator.
	 */
	public static String getSizeString(long size) {
		String strSize = "";
		if (size < 1024) {
			strSize = String.format("%d b", size);
		} else if (size < 1024 * 1024) {
			strSize = String.format("%.1f kb", (double) size / (1024));
		} else if (size < 1024 * 1024 * 1024) {
			strSize = String.format("%.1f Mb", (double) size / (1024 * 1024));
		} else {
			strSize = String.format("%.1f Gb", (double) size / (1024 * 1024 * 1024));
		}
		return strSize;
	}
	
	/**
	 * Builds a name by replacing %token% placeholders in pattern with values from metadataMap,
	 * then removes the characters listed in removeForbidden. Returns null if either argument is
	 * null. Most metadata values pass through toNameElement, so a value cannot add folder levels,
	 * while a / written in the pattern itself is kept as a separator.
	 */
	public static String interpretPattern(String pattern, MetadataMap metadataMap)
	{
		String name;
		if (pattern != null && metadataMap != null) {
	        
			String path = metadataMap.path;
			// When the map has no path, the File Name entry is used; that entry is dereferenced
			// directly, so it must exist in that case.
			if (path == null) {
				path = correctDirectorySeparator(metadataMap.get("File", "File Name").value);
			}

			name         = getNameNoExtension(path);
            // The extension is lower-cased, so %ext% for IMG.JPG gives jpg.
            String ext   = getExtension(path).toLowerCase();
            String count = interpretCounter(metadataMap);
            
            // Output Format is used as stored, without passing through toNameElement.
            String extout      = getFromHash(metadataMap, "Contenta", "Output Format");
            String creator     = toNameElement(getFromHash(metadataMap, "XMP", "Creator"));
            String location    = toNameElement(getFromHash(metadataMap, "XMP", "Location"));
            String title       = toNameElement(getFromHash(metadataMap, "XMP", "Title"));
            String exposuretime= toNameElement(getFromHash(metadataMap, "EXIF", "Exposure Time"));
            String fnumber     = toNameElement(getFromHash(metadataMap, "EXIF", "F Number"));
            String focallength = toNameElement(getFromHash(metadataMap, "EXIF", "Focal Length"));
            String maxaperturevalue=toNameElement(getFromHash(metadataMap, "EXIF", "Max Aperture Value"));
            String cameramodel = toNameElement(getFromHash(metadataMap, "EXIF", "Camera Model Name"));
            String iso         = toNameElement(getFromHash(metadataMap, "EXIF", "ISO"));
            String lens        = toNameElement(getFromHash(metadataMap, "EXIF", "Lens"));
            String scenetype   = toNameElement(getFromHash(metadataMap, "EXIF", "Scene Type"));
            String shutterspeed= toNameElement(getFromHash(metadataMap, "EXIF", "Shutter Speed"));
            String imagesize   = toNameElement(getFromHash(metadataMap, "EXIF", "Image Size"));
            
            String track       = toNameElement(getFromHash(metadataMap, "ID3", "Track"));
            String artist      = toNameElement(getFromHash(metadataMap, "ID3", "Artist"));
            String album       = toNameElement(getFromHash(metadataMap, "ID3", "Album"));
            String genre       = toNameElement(getFromHash(metadataMap, "ID3", "Genre"));
            String year        = toNameElement(getFromHash(metadataMap, "ID3", "Year"));
            String niceTitle   = toNameElement(getFromHash(metadataMap, "ID3", "Title"));
            
            // Image size is taken from EXIF first, then from the File width and height as WxH,
            // then from Composite; e.g. File values 4000 and 3000 give 4000x3000.
            if ("".equals(imagesize)) {
            	imagesize = toNameElement(getImageSizeFromFile(metadataMap));
            }
            if ("".equals(imagesize)) {
            	imagesize = toNameElement(getImageSizeFromComposite(metadataMap));
            }


            // File-level tokens are replaced first; %counter% takes its text from
            // interpretCounter.
            name = pattern.replace("%name%", name).replace("%extout%", extout).replace("%ext%", ext).replace("%counter%", count);

            Time t = null;
            
            // An XMP Create Date takes priority over EXIF. When neither entry gives a Time, a new
            // Time supplies the date fields.
            Metadata meta = metadataMap.get("XMP", "Create Date");
            if (meta != null) {
            	t = meta.interpretDate();
            } else {
            	meta = metadataMap.get("EXIF", "Create Date");
            	if (meta != null) {
            		t = meta.interpretDate();
            	}
            }
            
            if (t == null) {
            	t = new Time();
            }

            name = name.replace("%y%", t.strYear).replace("%m%", t.strMonth).replace("%d%", t.strDay);
            name = name.replace("%h%", t.strHour).replace("%mm%", t.strMinute).replace("%s%", t.strSecond);
            
            name = name.replace("%creator%", creator);
            name = name.replace("%location%", location);
            // %title% prefers the XMP title and falls back to the ID3 title when the XMP one is
            // empty.
            name = name.replace("%title%", "".equals(title) ? niceTitle : title);
            name = name.replace("%exposuretime%", exposuretime);
            name = name.replace("%fnumber%", fnumber);
            name = name.replace("%focallength%", focallength);
            name = name.replace("%maxaperturevalue%", maxaperturevalue);
            name = name.replace("%cameramodel%", cameramodel);
            name = name.replace("%ISO%", iso);
            name = name.replace("%lens%", lens);
            name = name.replace("%scenetype%", scenetype);
            name = name.replace("%shutterspeed%", shutterspeed);
            name = name.replace("%imagesize%", imagesize);
            
            name = name.replace("%track%", track);
            name = name.replace("%artist%", artist);
            name = name.replace("%album%", album);
            name = name.replace("%title%", niceTitle);
            name = name.replace("%genre%", genre);
            name = name.replace("%year%", year);

            // Empty values can leave doubled slashes, e.g. %y%/%creator%/%name% with no creator
            // gives year//name. The loop repeats until no // remains, giving year/name.
            while (name.indexOf("//") >= 0) {
            	name = name.replaceAll("//", "/");
            }

            // Runs last, so the percent signs of an unrecognized token such as %foo% are removed
            // and foo is left; / and \ are kept.
            name = removeForbidden(name);
            
            return name;
		}
		return null;
	}

	/**
	 * Entries are regular expressions, which is why ?, * and | are escaped; every occurrence is
	 * removed, e.g. a:b?.jpg becomes ab.jpg.
	 */
	public static String removeForbidden(String fileName) {
		String[] prohibited = new String[] {"\\?", "%", "\\*", ":", "\\|", "<",
				">", "\"" };

		for (String bad : prohibited) {
			fileName = fileName.replaceAll(bad, "");
		}
		return fileName;

	}

	/**
	 * Returns WxH only when both File dimensions are present and non-empty; otherwise it returns
	 * an empty string.
	 */
	private static String getImageSizeFromFile(MetadataMap metadataMap) {
		String strWidth = getFromHash(metadataMap, "File", "Image Width");
		String strHeight = getFromHash(metadataMap, "File", "Image Height");
		String result = "";
		if (!"".equals(strWidth) && !"".equals(strHeight)) {
			result = strWidth + "x" + strHeight;
		}
		return result;
	}
	/**
	 * Removes both kinds of slash so a metadata value stays a single name segment, and turns
	 * values made only of dots, such as . or .., into an empty string. Input must be non-null;
	 * getFromHash supplies an empty string in place of null.
	 */
	private static String toNameElement(String value) {
		String element = value.replace("/", "").replace("\\", "");
		if (element.matches("\\.+")) {
			return "";
		}
		return element;
	}

	private static String getImageSizeFromComposite(MetadataMap metadataMap) {
		return  getFromHash(metadataMap, "Composite", "Image Size");
	}
	
	/**
	 * A missing entry and a null value both become an empty string, so callers can test with
	 * equals("") and replace tokens without null checks.
	 */
	private static String getFromHash(MetadataMap metadataMap, String group, String key)
	{
		Metadata meta = metadataMap.get(group, key);
		
		if (meta != null)
		{
			if (meta.value != null)
			{
				return meta.value;
			}
		}
		return "";
	}
	
	/**
	 * Formats the File Counter entry with TextUtil.toStringWithDigits, using File Nbdigits or 1
	 * digit when that entry is absent; without a counter the token becomes 0. Integer.valueOf
	 * throws NumberFormatException on non-numeric values.
	 */
	private static String interpretCounter(MetadataMap metadataMap)
	{
		String result = "0";
		
		Metadata counterMeta = metadataMap.get("File", "Counter");
		Metadata nbDigitsMeta = metadataMap.get("File", "Nbdigits");
		if (counterMeta != null) {
		
			int counter = Integer.valueOf(counterMeta.value);
			int nbDigits = 1;
			if (nbDigitsMeta != null) {
				nbDigits = Integer.valueOf(nbDigitsMeta.value);
			}
			result = TextUtil.toStringWithDigits(counter, nbDigits);
			return result;
		}
		return result;
	}
	
	/**
	 * Keeps the original file's folder and replaces only the name, e.g. File Name pics/a.jpg with
	 * pattern %name%-x gives pics/a-x. Returns null when the map has no File Name entry.
	 */
	public static String interpretFilename(String pattern, MetadataMap metadataMap)
	{
		if (pattern != null && metadataMap != null) {
			
			Metadata fileNameMeta = metadataMap.get("File", "File Name");
			if (fileNameMeta == null) {
				return null;
			}
			String path = getPath(fileNameMeta.value);
			
			String new_filename = interpretPattern(pattern, metadataMap);
	        // A file name with no folder gets the bare interpreted name, with no leading slash.
	        if (path != null && path.length() > 0) {
	        	new_filename = path + "/" + new_filename;
			}
	        return new_filename;
		}
		return null;
	}
	
	/**
	 * Appends the interpreted pattern under path with a /; returns null if any argument is null.
	 */
	public static String interpretFolder(String folderPattern, String path, MetadataMap metadataMap)
	{
		if (folderPattern != null && path != null && metadataMap != null) {
			String new_folder = path + "/" + interpretPattern(folderPattern, metadataMap);
	        return new_folder;
		}
		return null;
	}
	
	/**
	 * Puts .../ in place of a real folder, then collapses doubled slashes, so a pattern that
	 * starts with / still shows as .../x.
	 */
	public static String interpretFolderForPreview(String folderPattern, MetadataMap metadataMap)
	{
		if (folderPattern != null && metadataMap != null) {
			String folder = interpretPattern(folderPattern, metadataMap);
			
			String new_folder = ".../" + folder;
			
            while (new_folder.indexOf("//") >= 0) {
            	new_folder = new_folder.replaceAll("//", "/");
            }
	        return new_folder;
		}
		return null;
	}
	
	/**
	 * Rejects null or empty names with InvalidParameterException; a name made only of spaces
	 * passes.
	 */
	public static void validateFilename(String value)
	{
		if ((value==null) || (value.length()==0))
		{
			throw new InvalidParameterException("Filename is null or empty");
		}
	}
	
	public static void validateFilenameAndCheckIfExists(String value)
	{
		// The empty-name check runs before checkIfExistsAndFail, so a null value never reaches it.
		validateFilename(value);
		checkIfExistsAndFail(value);
	}
	
	public static void checkIfExistsAndFail(String path) {
	}
	/**
	 * 
	 * @param filePath
	 * @return false if file is missing
	 */
	public static boolean checkIfExists(String filePath) {
		// Existing directories count too, since only exists() is tested.
		File file = new File(filePath);
		if ((file == null)||(!file.exists()))
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Check if the given path is a valid folder on disk (and exists)
	 * @param path
	 * @return false if the path is invalid (does not exists or it is a file)
	 */
	public static boolean isFolder(String path) {
		File file = new File(path);
		if (file.exists())
		{
			return file.isDirectory();
		}
		return false;
	}
	
	/**
	 * A missing or unreadable file gives back the Properties object without throwing. The stream
	 * is closed in finally whether or not loading succeeded.
	 */
	public static Properties readProperties(String filename) {
		Properties properties = new Properties();
		FileInputStream file = null;
		try {
			file = new FileInputStream(filename);
			properties.load(file);
		} catch (FileNotFoundException e) {
			// File not found -> no properties
		} catch (IOException e) {
			// An error occured on properties loading
		} finally{
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return properties;
	}
	
    /**
     * Converts every separator to the platform form. When Util.isWindows() is true, / becomes \
     * (the replacement \\\\ is one escaped backslash); otherwise \ becomes /.
     */
    public static String makePathForOS(String dest)
    {
    	String path;
		// Convert / \ into the appropriate separator
		if (Util.isWindows()) {
			path = dest.replaceAll(DIRECTORY_SEPARATOR, "\\\\");
		} else {
			path = dest.replaceAll("\\\\", DIRECTORY_SEPARATOR);
		}

		return path;
    }
    
	/**
	 * Generate 05d ffmpeg-like filename. Use the name and the extension
	 * @param path
	 * @param counter
	 * @return the generated filename
	 */
	public static String generateForSequence(String path, int counter) {
		String ext = getExtension(path);
		// A %05d directive goes between the name and the extension, e.g. for out/clip.mp4 the
		// format string is clip%05d.mp4 and the folder is out. PrintfFormat then fills it with
		// counter.
		String name = getNameNoExtension(path) + "%05d." + ext;
		String folder = getPath(path);
	    PrintfFormat format=new PrintfFormat(name);
	    
		return folder + "/" + format.sprintf(counter);
	}
    
	public static String changeExtension(String path, String newExtension) {
		// newExtension is appended as given, so it must include its own dot, e.g. a/b.jpg with
		// .png gives a/b.png.
		return getPath(path) + "/" + getNameNoExtension(path) + newExtension;
	}

	public static String longestCommonPrefix(String left, String right) {
	    // Takes the prefix of left whose length is computed below, e.g. a/b/c and a/bd give a/b.
	    return left.substring(0, longestCommonPrefixLength(left, right));
	}

	public static int longestCommonPrefixLength(String left, String right) {
		// Compares character by character, case-sensitive; when one string is a prefix of the
		// other, the shorter length is returned.
		int nbChars = Math.min(left.length(), right.length());
	    for (int i = 0; i < nbChars; i++) {
	        if (left.charAt(i) != right.charAt(i)) {
	            return i;
	        }
	    }
	    return nbChars;
	}

	/**
	 * Tries to find the parent folder of all the files, as a common path
	 * @param filenames
	 * @return
	 */
	public static String findCommonPrefix(List<String> filenames) {
		String result;
		// Fewer than two names give an empty string, as does any point where the running prefix
		// becomes empty.
		if (filenames == null || filenames.size() <= 1) {
			return "";
		}
		result = longestCommonPrefix(filenames.get(0), filenames.get(1));
		if (result.length() == 0) {
			return "";
		}
		for (int i = 1; i < filenames.size(); ++i) {
			result = longestCommonPrefix(result, filenames.get(i));
			if (result.length() == 0) {
				return "";
			}
		}
		// The running prefix is cut back to a folder with getPath, so a shared partial name is
		// dropped, e.g. /p/a1.jpg and /p/a2.jpg share /p/a but give /p. A prefix of only a root
		// separator means there is no common folder.
		if ("/".equals(result) || "\\".equals(result)) {
			result = "";
		}
		else {
			result = getPath(result);
		}
		
		return result;
	}

	/**
	 * Returns the folder part of path below rootPath, expecting path to begin with rootPath and a
	 * separator; e.g. /r/a/b/x.jpg with root /r gives a/b. With an empty root every colon is
	 * removed, so C:/a/x.jpg gives C/a.
	 */
	public static String extractRoot(String path, String rootPath) {
		if (path == null || path.length() == 0) {
    		return "";
		}

		// remove the file
		path = getPath(path);
		if ("".equals(rootPath)) {
	    	// On windows, remove the colon after the drive letter
	    	return path.replaceAll(":", "");
		}
	    // A folder equal to the root, or no longer than the root plus one separator, gives an
	    // empty string.
	    if (path.length() > rootPath.length() + 1) {
	    	// Remove common prefix + 1 to remove /
	    	return path.substring(rootPath.length() + 1);
	    }  

		return "";
	}

	/**
	 * @return true if we can write in the folder
	 */
	public static boolean canWriteInFolder(String path) {
		File file = new File(path + DIRECTORY_SEPARATOR + "0.tmp");
		// The parent of path/0.tmp is the folder itself, so this checks whether the folder can be
		// written to.
		if (!file.getParentFile().canWrite()) {
			return false;
		}
		if (Util.isWindows()) {
			// Check by actually opening the file for append
			try {
				// Opening in append mode creates 0.tmp in the folder if it does not exist, and
				// leaves an existing file's content unchanged.
				FileOutputStream fos = new FileOutputStream(file, true);
				fos.close();
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}
	
	public static String makeTempFilename(String destinationPath) {
		// Only the bare file name is kept, so destinations with the same name in different folders
		// map to the same temp path.
		return CommonConfig.instance().tempFolder() + "/" + FileUtil.getName(destinationPath);
	}
}
