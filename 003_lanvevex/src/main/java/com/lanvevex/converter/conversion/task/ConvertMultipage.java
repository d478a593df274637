/*
 * Merges several input files, page by page, into one multipage or animated output at strOut as a
 * single queued task. Each input is split into ImagePage entries; each page is converted in place
 * with the task parameters, then appended to strOut by an external fastc call using the configured
 * animation time. Per-file failures go to the errors list while the remaining inputs are still
 * processed.
 */
package com.lanvevex.converter.conversion.task;

import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.api.ExternalAPI;
import com.lanvevex.commons.api.ImageAPI;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.lanvevex.converter.conversion.parameters.ParametersUtil;
import com.lanvevex.converter.error.ConvertError;

import java.util.List;

public class ConvertMultipage extends ConvertTask
{
    public ConvertMultipage(List<String> paths, ConvertParameters params, String strOut)
    {
        super(paths, params);
        this.strOut = strOut;
    }

    @Override
    public void perform()
    {
        if (!action)
            return;

        // Without an output path nothing can be built, so an INTERRUPTED error with an empty path
        // is recorded.
        if (strOut == null)
        {
            errors.add(new ConvertError(ConvertAPI.ErrorCode.INTERRUPTED, ""));
            return;
        }

        // Runs only when the single-multipage, many-multipage or animated flag is set; otherwise
        // perform returns with no error.
        if (params.basicParams.doSingleMultipage || params.basicParams.doManyMultipage || params.basicParams.isAnimated)
        {
            doMultipage();
        }
    }

    private void doMultipage()
    {
        // total counts input files, while progress below advances once per page and once more per
        // file, so a three-page file adds four.
        total = lPaths.size();

        for (String path : lPaths)
        {
            if (isStopped)
            {
                // A stop mid-run deletes the partial output and returns without adding strOut to
                // converted.
                FileUtil.deleteFile(strOut);
                errors.add(new ConvertError(ConvertAPI.ErrorCode.INTERRUPTED, ""));
                return;
            }

            List<ImagePage> lImagePages = null;

            // PS
            if (ImageAPI.isPS(path))
            {
                lImagePages = convertGhostscriptMultipage(path);
            }

            // multipage?
            else if (ImageAPI.isPotentiallyMultipage(path))
            {
                int nbPages = ExternalAPI.executeMultiPageCount(path);

                // A zero page count is printed and then handled as a single image by the branch
                // below.
                if (nbPages == 0)
                {
                    System.out.println(nbPages);
                }

                if (nbPages > 1)
                    lImagePages = convertFastCMultipage(path, nbPages);
                else
                    lImagePages = prepareSimpleImage(path);
            }
            else
            {
                lImagePages = prepareSimpleImage(path);
            }

            if (lImagePages == null)
            {
                errors.add(new ConvertError(ConvertAPI.ErrorCode.ERROR_WHILE_CONVERTING, path));
            }
            else
            {
                for (ImagePage p : lImagePages)
                {
                    progressText = "Adding to " + FileUtil.getFriendlyPath(p.out);
                    addToMultipage(p.in);
                    if (p.toDelete)
                        FileUtil.deleteFile(p.in);
                    progress ++;
                }
                // A file counts as ok once all its pages were attempted, even if some appends
                // failed.
                addToOks(path);
            }
            
            progress ++;
        }
        // strOut is recorded as converted once after the loop, even when some inputs were reported
        // as errors.
        converted.add(strOut);
    }

    @Override
    public void after()
    {
    }

    private void addToMultipage(String path)
    {
        // Passing the same path as input and output rewrites the page in place before it is
        // appended.
        ConvertAPI.ErrorCode error = ConvertAPI.convert(path, path, ParametersUtil.buildConvertParams(params));

        // if ok, append to the multipage output with fastc
        if (ConvertAPI.ErrorCode.OK.equals(error))
        {
            int err = ExternalAPI.executeFastcMultipageAppend(path, strOut, params.basicParams.animationTime);
            
            // A nonzero fastc result is reported as CANNOT_READ on the page path.
            if (err != 0)
                errors.add(new ConvertError(ConvertAPI.ErrorCode.CANNOT_READ, path));
        }
        else
        {
            errors.add(new ConvertError(error, path));
        }
    }
}
