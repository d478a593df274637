/*
 * Converts one image file to the target format as a queued task, or only copies it when the basic
 * parameters turn conversion off. It picks a splitting helper by file type, each returning a list
 * of ImagePage entries, then converts every page whose input and output differ and records
 * successes, converted paths and tags per page. Errors go to the inherited errors list rather than
 * being thrown.
 */
package com.lanvevex.converter.conversion.task;

import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.api.ExternalAPI;
import com.lanvevex.commons.api.ImageAPI;
import com.lanvevex.commons.parameters.BasicParameters;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.lanvevex.converter.conversion.parameters.ParametersUtil;
import com.lanvevex.converter.error.ConvertError;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ConvertImage extends ConvertTask
{
    public ConvertImage(String path, ConvertParameters params, String strOut)
    {
        super(path, params);
        this.strOut = strOut;
    }

    @Override
    public void perform()
    {
        T.tr("Converting");
        T.tr("Processing");
        
        // A task with action false does nothing and leaves progress unchanged.
        if (!action)
            return;

        BasicParameters b = params.basicParams;

        // A stopped task records INTERRUPTED for its path and skips the work.
        if (isStopped)
        {
            errors.add(new ConvertError(ConvertAPI.ErrorCode.INTERRUPTED, path));
            return;
        }

        if (b.doConvert)
        {
            progressText = FileUtil.getFriendlyName(path);

            List<ImagePage> lImagePages = null;

            // PS
            if (ImageAPI.isPS(path))
            {
                // PostScript, QRP and MPO are tested first, so the generic multipage test only
                // sees other types.
                lImagePages = convertGhostscriptMultipage(path);
            }

            // QRP
            else if (ImageAPI.isQRP(path))
            {
                lImagePages = convertQRPMultipage(path);
            }

            // MPO
            else if (ImageAPI.isMPO(path))
            {
                lImagePages = convertMPOMultipage(path);
            }

            // multipage?
            else if (ImageAPI.isPotentiallyMultipage(path))
            {
                // A page count of 1 or less, including 0, falls back to single-image handling.
                int nbPages = ExternalAPI.executeMultiPageCount(path);
                if (nbPages > 1)
                    lImagePages = convertFastCMultipage(path, nbPages);
                else
                    lImagePages = prepareSimpleImage(path);
            }
            else
            {
                lImagePages = prepareSimpleImage(path);
            }

            // A null list from any helper means the source could not be split; one error is
            // recorded and no page is processed.
            if ( lImagePages == null)
            {
                errors.add(new ConvertError(ConvertAPI.ErrorCode.ERROR_WHILE_CONVERTING, path));
            }
            else
            {
                for (ImagePage p : lImagePages)
                {
                    // Matching in and out means the page is already in place, so only the ok and
                    // converted entries are recorded; doTags runs in both cases.
                    if (!p.in.equals(p.out))
                    {
                        convertSimpleImage(p, params);
                        // Only pages marked toDelete are removed after conversion.
                        if (p.toDelete)
                            FileUtil.deleteFile(p.in);
                    }
                    else
                    {
                        addToOks(p.ok);
                        addToConverted(p.converted);
                    }
                    
                    doTags(p);
                }
            }
        }
        else
        {
            progressText = FileUtil.getFriendlyName(path);
            
            try
            {
                FileUtil.copyFiles(path, strOut);
                addToOks(path);
                addToConverted(strOut);
            }
            catch (IOException e)
            {
                // On copy failure the error names the destination, not the source.
                errors.add(new ConvertError(ConvertAPI.ErrorCode.CANNOT_WRITE, strOut));
            }
        }
        
        // Progress advances once per file however many pages it had, and also when the file ended
        // in an error.
        progress++;
    }

    private void convertSimpleImage(ImagePage p, ConvertParameters params)
    {
        // On failure a leftover output is removed only if it is empty, so a partly written
        // non-empty file is kept.
        ConvertAPI.ErrorCode error = ConvertAPI.convert(p.in, p.out, ParametersUtil.buildConvertParams(params));
        if (error != ConvertAPI.ErrorCode.OK)
        {
            errors.add(new ConvertError(error, p.in));
            File f = new File(p.out);
            if (f.exists())
                if (f.length() == 0)
                    if ( ! FileUtil.deleteFile(p.out) )
                        System.out.println("convert: problem delete " + p.out);
        }
        else
        {
            addToOks(p.ok);
            addToConverted(p.converted);
        }
    }
    
    @Override
    public void after()
    {
    }

}
