/*
 * Builds the list of conversion tasks for a batch of paths and passes it to the widget on the Qt
 * GUI thread. perform reads tags for all paths first, but only when renaming or subfolders are on.
 * It then adds an optional PDF album task, followed by either one multipage task for all paths or
 * one task per path. For the per-path tasks, getNewPath writes the output path into the inherited
 * strOut field, and the task is built right after from that value, so the two calls must stay in
 * that order. progress is raised once per created task, against the total given as nbTasks.
 */
package com.lanvevex.converter.conversion.task;

import com.lanvevex.commons.DynamicConfig;
import com.lanvevex.commons.T;
import com.lanvevex.commons.api.tagging.TaggingAPI;
import com.lanvevex.commons.metadata.MetadataMap;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.MetadataUtil;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.trolltech.qt.gui.QApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class InitTasks extends ConvertTask {

    /**
     * Becomes the progress total. It is not checked against the number of tasks actually created.
     */
    private int nbTasks;
    private ConvertWidget parent;
    /**
     * Output path for the PDF album task, used as given. Per-path outputs come from getNewPath
     * instead.
     */
    private String strOutPDFAlbum;
    /**
     * Output path used only when all paths go into a single multipage document.
     */
    private String strOutMultipage;
    private static final Logger logger = Logger.getLogger(InitTasks.class);

    public InitTasks(ConvertWidget parent, List<String> lPaths, ConvertParameters params, int nbTasks, String strOutPDFAlbum, String strOutMultipage) {
        super(lPaths, params);
        this.parent = parent;
        this.nbTasks = nbTasks;
        this.strOutPDFAlbum = strOutPDFAlbum;
        this.strOutMultipage = strOutMultipage;
    }

    @Override
    public void after() {
    }

    @Override
    public void perform() {
        final String INITIALIZING_CONVERSION_TASKS = T.tr("INITIALIZING_CONVERSION_TASKS");
        final String READING_IMAGE_METADATAS = T.tr("READING_IMAGE_METADATAS");
        logger.debug("InitTasks.perform()");
        // If stopped before any work, perform returns without calling the widget at all.
        if (this.isStopped) {
            return;
        }
        final List<IAction> listTasks = new ArrayList<>();
        // Any failure while reading tags is logged at debug level and ignored, so task creation
        // still goes ahead, and getNewPath must cope with a path that has no metadata.
        try {
            /*read metadatas*/
            if (this.params.renameParams.doRename || this.params.subfoldersParams.doSubfolders) {
                this.progressText = READING_IMAGE_METADATAS;
                TaggingAPI.readAllTag(lPaths);
            }
        } catch (Throwable e) {
            logger.debug("InitTasks.readAllTag exception:" + e.getMessage());
        }
        logger.debug("InitTasks.readAllTag done.");
        // A stop requested while tags were being read skips task creation and the queue hand-off.
        if (this.isStopped) {
            return;
        }
        this.progressText = INITIALIZING_CONVERSION_TASKS;
        this.total = this.nbTasks;
        // With null paths no task is built, but the empty list is still handed to the widget.
        if (lPaths != null) {
            if (this.params.pdfParams.doPDFAlbum) {
                listTasks.add(new ConvertPDFAlbum(this.lPaths, this.params, this.strOutPDFAlbum));
                this.progress++;
            }
            if (this.params.basicParams.doConvert || this.params.renameParams.doRename || this.params.subfoldersParams.doSubfolders) {
                // doMultipage takes precedence over doManyMultipage. When it is set, one task
                // covers every path.
                if (!this.params.basicParams.doMultipage) {
                    // Each path gets its own ConvertMultipage, named and placed like a per-file
                    // conversion.
                    if (this.params.basicParams.doManyMultipage) {
                        int startNum = this.params.renameParams.startNum;
                        String commonPrefix = "";
                        // The common prefix is computed only without subfolders, because
                        // getNewPath uses it only in that case.
                        if (!this.params.subfoldersParams.doSubfolders) {
                            commonPrefix = FileUtil.findCommonPrefix(this.lPaths);
                        }
                        for (String path : this.lPaths) {
                            // Breaking keeps the tasks already created, and they are still queued
                            // below.
                            if (this.isStopped) {
                                break;
                            }
                            // This call sets strOut, which the ConvertMultipage below receives.
                            // startNum advances once per path, so a start of 1 with three paths
                            // gives counters 1, 2 and 3 in list order.
                            getNewPath(path, startNum, commonPrefix);
                            List<String> lp = new ArrayList<>();
                            lp.add(path);
                            listTasks.add(new ConvertMultipage(lp, this.params, this.strOut));
                            this.progress++;
                            startNum++;
                        }
                    } else {
                        int startNum = this.params.renameParams.startNum;
                        String commonPrefix = "";
                        if (!this.params.subfoldersParams.doSubfolders) {
                            commonPrefix = FileUtil.findCommonPrefix(this.lPaths);
                        }
                        for (String path : this.lPaths) {
                            if (this.isStopped) {
                                break;
                            }
                            getNewPath(path, startNum, commonPrefix);
                            ConvertTask task = null;
                            // The application mode chooses the task type: video, then audio, and
                            // images otherwise.
                            if (Main.isContentaVideoConverter()) {
                                task = new ConvertVideo(path, this.params, this.strOut);
                            } else if (Main.isContentaAudioConverter()) {
                                task = new ConvertAudio(path, this.params, this.strOut);
                            } else {
                                 task = new ConvertImage(path, this.params, this.strOut);
                            }
                            listTasks.add(task);
                            this.progress++;
                            startNum++;
                        }
                    }
                } else {
                    // One document from all paths goes to strOutMultipage and counts as a single
                    // task.
                    listTasks.add(new ConvertMultipage(this.lPaths, this.params, this.strOutMultipage));
                    this.progress++;
                }
            }
        }
        logger.debug("InitTasks.checkAndQueueTasks to start.");
        // invokeLater runs checkAndQueueTasks later on the Qt GUI thread, so the widget is only
        // touched there.
        QApplication.invokeLater(new Runnable() {
            @Override
            public void run() {
                InitTasks.this.parent.checkAndQueueTasks(listTasks,  InitTasks.this.params);
            }
        });
    }

    /**
     * The new name is the source name without extension, a dot, and the target format when
     * converting or the source extension otherwise. The base folder is basicParams.directory.
     */
    private void getNewPath(String path, int startNum, String commonPrefix) {
        String newName = FileUtil.getNameNoExtension(path) + ".";
        String ext;
        if (this.params.basicParams.doConvert) {
            ext = this.params.basicParams.format;
        } else {
            ext = FileUtil.getExtension(path);
        }
        
        newName += ext;
        String folder = this.params.basicParams.directory;

        // Filename entries go in first and the file's own metadata is merged over them. The
        // filename entries are then put again, so they win over any same-keyed metadata.
        MetadataMap metadataFile = MetadataUtil.getMetadataFilename(newName, ext);
        MetadataMap metadata = DynamicConfig.instance().getMetadatas(path);
        if (metadata != null) {
            metadataFile.putAll(metadata);
        }
        
        metadataFile.putAll(MetadataUtil.getMetadataFilename(newName, ext));
        
        // Counter entries exist only when renaming, and the rename pattern is then evaluated
        // against the merged map.
        if (this.params.renameParams.doRename) {
            metadataFile.putAll(MetadataUtil.getMetadataCounter(startNum, this.params.renameParams.nbDigits));
            newName = FileUtil.interpretFilename(this.params.renameParams.pattern, metadataFile);
        }

        if (this.params.subfoldersParams.doSubfolders) {
            // %ext% is replaced with the source file's extension, not the target format, before
            // the folder pattern is interpreted.
            folder = FileUtil.interpretFolder(this.params.subfoldersParams.pattern.replace("%ext%", FileUtil.getExtension(path)), folder, metadataFile);
        } else {
            // The part of the path taken relative to the common prefix is appended as a subfolder
            // only when it is non-empty.
            if (commonPrefix.length() > 0) {
                String extractedRoot = FileUtil.extractRoot(path, commonPrefix);
                if (extractedRoot != null && extractedRoot.length() > 0) {
                    folder += "/" + extractedRoot;
                }
            }
        }
        // Each call overwrites strOut. For example, folder "out", extracted part "sub" and name
        // "img.jpg" give "out/sub/img.jpg".
        this.strOut = folder + "/" + newName;
    }
}
