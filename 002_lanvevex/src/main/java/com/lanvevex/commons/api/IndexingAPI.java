/*
 * Maps media file paths to cache files under the configured temp folder and stores objects there
 * with Java serialization. The cached data covers collections, thumbnails, colour histograms,
 * summaries, metadata, autocomplete lists and metadata keys. Each per-file cache name comes from
 * getFilename, which normalises separators and memoises the result in a bounded in-memory map.
 * Save methods go through writeToCache, which creates parent folders first. Load methods go
 * through loadFromCache, whose second argument is the fallback returned when reading fails. Most
 * load methods replace a null result with a new empty object, while loadColorHisto instead
 * computes and stores a histogram. Summaries also pass through a small process-wide access-ordered
 * map keyed by the original path.
 */
package com.lanvevex.commons.api;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.collection.ColorHisto;
import com.lanvevex.commons.collection.DocCollection;
import com.lanvevex.commons.collection.MultiScaleGrouping;
import com.lanvevex.commons.metadata.MetadataMap;
import com.lanvevex.commons.util.FileUtil;
import com.trolltech.qt.gui.QImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so the two cache maps are shared by all callers in the process; each is
 * wrapped with Collections.synchronizedMap for use from several threads.
 */
public class IndexingAPI {                
        /** Maximum number of entries, for a summary cache */
        private static final int MAX_ENTRIESSummary = 25;
        /** Maximum number of entries, for a filename cache*/
        private static final int MAX_ENTRIES = 2500;
        /** Access-ordered summary cache, evicting the least recently used entry */
        protected static final Map<String, MultiScaleGrouping> hmCacheSummary =  Collections.synchronizedMap(new LinkedHashMap<String, MultiScaleGrouping>(MAX_ENTRIESSummary, 0.75F, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry eldest) {
                        // The map calls this after each insertion, so it never holds more than 25
                        // entries: the 26th put drops whichever entry was least recently read or
                        // written.
                        return size() > MAX_ENTRIESSummary;                                
                }
        });        
        /** HashMap for caching reading a lot of filenames */
        protected static final Map<String, String> hmCacheNames =  Collections.synchronizedMap(new LinkedHashMap<String, String>(MAX_ENTRIES, 0.75F, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry eldest) {
                        // Same bound as the summary map but at 2500 entries, which caps the
                        // memoised results of getFilename.
                        return size() > MAX_ENTRIES;                                
                }
        });                        

        /**
         * Forward slash is the only separator in generated cache paths; getFilename turns
         * backslashes into it before building names or keys.
         */
        private static final String DIR_SEP = "/";

        /**
         * Load or create a collection instance
         * @return the collection object
         */
        public static DocCollection loadCollection(){
                // If no temp folder is configured the filename is null, so opening it throws
                // NullPointerException inside loadFromCache. The Throwable handler catches that,
                // the null fallback comes back, and a new empty DocCollection is used.
                DocCollection docCollection = loadFromCache(getCollectionFilename(), null);
                if(docCollection==null)
                        docCollection = new DocCollection();
                return docCollection;
        }

        /**
         * Caches a collection instance
         * @param docCollection the collection object
         */
        public static void cacheCollection(DocCollection docCollection){
                writeToCache(getCollectionFilename(), docCollection);
        }

        /**
         * Whenever a thumbnail exists, it is loaded and handed on, so a missing histogram is
         * computed from the thumbnail rather than from the original file. The image is not used
         * when a stored histogram is found.
         */
        public static ColorHisto loadColorHisto(String filename){
                String imageThumb = getThumbnameFromFilename(filename);
                ColorHisto colHisto;
                if(FileUtil.checkIfExists(imageThumb)){
                        // pass the image loaded from the thumb path
                        colHisto = loadColorHisto(filename, ImageAPI.loadImage(imageThumb, false));
                }
                else 
                        colHisto = loadColorHisto(filename, null);

                return colHisto;
        }

        /**
         * With no histogram file, the histogram is computed from anImage, or from the original
         * file when anImage is null, and then written so later calls read it from disk. With a
         * file present, a failed read yields an empty ColorHisto instead of a recomputed one.
         */
        public static ColorHisto loadColorHisto(String filename, QImage anImage){
                ColorHisto colHisto = null;
                String histogramFile = getHistoFilename(filename);
                // make sure it exists a histogram 
                if(!FileUtil.checkIfExists(histogramFile)){
                        // generate one if it doesn't exist 
                        if(anImage!=null)
                                colHisto = ColorHisto.computeColorHistogram(anImage);
                        else {
                                // compute the color histogram
                                anImage = ImageAPI.loadImage(filename, false);
                                colHisto = ColorHisto.computeColorHistogram(anImage);
                        }
                        cacheColorHisto(filename, colHisto);
                }
                else {
                        // colHisto is still null here, so a failed read returns null and the next
                        // step substitutes an empty histogram.
                        colHisto = loadFromCache(histogramFile, colHisto);
                        if(colHisto==null)
                                colHisto = new ColorHisto();
                }

                return colHisto;
        }

        protected static void cacheColorHisto(String filename, ColorHisto colHisto){
                writeToCache(getHistoFilename(filename), colHisto);
        }

        /**
         * Memory is checked first, then the .sum file under "summaries". A null result from disk
         * is stored, but a get returning null counts as a miss, so the file is read again on the
         * next call.
         */
        public static MultiScaleGrouping loadMultiScaleGrouping(String path){
                MultiScaleGrouping multiScalegrp = hmCacheSummary.get(path);
                if(multiScalegrp==null){
                        multiScalegrp = loadFromCache(getMultiScaleGroupingFromFilename(path), null);
                        hmCacheSummary.put(path, multiScalegrp);        
                }

                return hmCacheSummary.get(path);
        }

        protected static void cacheMultiScaleGrouping(String path, MultiScaleGrouping multi){
                // Null groupings are never written, so an existing summary file is left as it was.
                if(multi==null) return;

                writeToCache(getMultiScaleGroupingFromFilename(path), multi);
        }

        public static boolean checkIfIndexable(String filename) {
                // A path is indexable if any one of the image, video or music checks accepts it.
                return (ImageAPI.isImage(filename) || VideoAPI.isVideo(filename) || MusicAPI.isMusic(filename));
        }

        /**
         * Strips the first configured folder, in list order, that is a plain string prefix of
         * path, and returns "" if none matches. Example: folder "/d/pics" with path
         * "/d/pics/a/b.jpg" gives "a/b.jpg"; folder "/d/pics/" gives the same result. If path
         * equals the folder "/d/pics", the result is "d", with the leading character and the last
         * segment removed.
         */
        public static String reducePath(String path) {
                String reduced = "";
                for (String folder : CommonConfig.instance().getFolderList()) {
                        if (path.indexOf(folder) == 0) { // take into account the starting indexing at 0
                                if (path.equals(folder)) { // in this particular case retrieve the parent dir
                                        reduced = path.substring(1, path.lastIndexOf(DIR_SEP));
                                }
                                else {
                                        // remove the systemindexing folder which may not be exactly the same as in System
                                        if (folder.charAt(folder.length() - 1) != '\\' && folder.charAt(folder.length() - 1) != DIR_SEP.charAt(0)) {
                                                reduced = path.substring(folder.length() + 1);
                                        }
                                        else
                                                reduced = path.substring(folder.length());
                                }

                                break;
                        }
                }

                return reduced;
        }

        public static void cacheMetadata(String path, MetadataMap allmeta){
                writeToCache(getMetadataFilename(path), allmeta);
        }

        public static MetadataMap loadMetadataFromCache(String path){
                MetadataMap metadataMap = null;
                String metaFilename = IndexingAPI.getMetadataFilename(path);
                // metadataMap is null, so it only sets T for the fallback; failure yields null and
                // then an empty map.
                metadataMap = loadFromCache(metaFilename, metadataMap);
                if(metadataMap==null)
                        metadataMap = new MetadataMap();
                return metadataMap;
        }

        public static void cacheAutoCompleteLists(String path, Map<String, List<String>> allacmetakeys){
                writeToCache(getAutocompleteFilename(path), allacmetakeys);
        }

        @SuppressWarnings("unchecked")
        public static Map<String, List<String>> loadAutoCompleteListsFromCache(String path){
                HashMap<String, List<String>> allacmetakeys = null;
                String avlac = getAutocompleteFilename(path);
                // The deserialized object is cast without a runtime check, so a file holding
                // another type is not detected inside loadFromCache.
                allacmetakeys = loadFromCache(avlac, allacmetakeys);
                if(allacmetakeys==null)
                        allacmetakeys = new HashMap<String, List<String>>();

                return allacmetakeys;
        }

        public static void cacheMetadataKeysLists(HashMap<String, List<String[]>> allmetakeys){
                // A single file directly under the temp folder holds the keys for all paths,
                // unlike the per-path autocomplete files.
                writeToCache(getMetadataKeysFilename(), allmetakeys);
        }

        @SuppressWarnings("unchecked")
        public static Map<String, List<String[]>> loadMetadataKeysFromCache(){
                HashMap<String, List<String[]>> allmetakeys = null;
                String avlm = getMetadataKeysFilename();
                allmetakeys = loadFromCache(avlm, allmetakeys);
                if(allmetakeys==null)
                        allmetakeys = new HashMap<String, List<String[]>>();

                return allmetakeys;
        }

        /**
         * Errors are printed and not rethrown, so callers cannot tell whether the write succeeded.
         * obj must be Serializable, or writeObject throws NotSerializableException, which is an
         * IOException and is only printed.
         */
        public static <T extends Object> void writeToCache(String filename, T obj){
                // Parent directories must exist before FileOutputStream can create the file.
                createFolders(filename);
                FileOutputStream file = null;
                ObjectOutputStream out = null;

                // open the cache file for writing
                try {
                        file = new FileOutputStream(filename);
                        out = new ObjectOutputStream(file);

                        out.writeObject(obj);
                        out.flush();
                        out.close();
                } catch (FileNotFoundException e) {
                        e.printStackTrace();
                } catch (IOException e) {
                        e.printStackTrace();
                } finally {
                        try {
                                if (file != null)
                                        file.close();
                                if (out != null)
                                        out.close();
                        } catch (IOException e) {
                                e.printStackTrace();
                        }
                }
        }

        /**
         * Returns the deserialized object on success and otherwise the obj passed in, so callers
         * pass null and test for it. A missing file is silent, while every other failure,
         * including any Throwable, is printed.
         */
        public static <T> T loadFromCache(String filename, T obj) {
                // read the cache file in read-only mode
                FileInputStream file = null;
                ObjectInputStream in = null;
                try {
                        file = new FileInputStream(filename);
                        in = new ObjectInputStream(file);
                        // The cast is unchecked because of erasure: nothing here verifies that the
                        // stored object matches T.
                        obj = (T)in.readObject();
                        in.close();
                } catch (FileNotFoundException fe) {
                        // it's ok, error handling is done outside
                } catch (InvalidClassException ice) {
                        ice.printStackTrace();
                } catch (IOException e) {
                        e.printStackTrace();
                } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                } catch (Throwable e) {
                        e.printStackTrace();
                } finally {
                        try {
                                if (file != null)
                                        file.close();
                                if (in != null)
                                        in.close();
                        } catch (IOException e) {
                                e.printStackTrace();
                        }
                }

                return obj;
        }

        /**
         * A file counts as indexed only when both its histogram and its thumbnail cache files
         * exist.
         */
        public static boolean isAlreadyIndexed(String imageFilename){
                String filenameHist = getHistoFilename(imageFilename);
                String filenameThumb = getThumbnameFromFilename(imageFilename);
                boolean existsHisto = FileUtil.checkIfExists(filenameHist);
                boolean existsnameThumb = FileUtil.checkIfExists(filenameThumb);
                return existsHisto && existsnameThumb;
        }

        /**
         * Builds tempFolder/folder/path.extension and memoises it under the key
         * folder.path.extension. Example: temp "C:\tmp", folder "thumbs", path "D:\pics\a.png"
         * gives "C:/tmp/thumbs/D/pics/a.png.jpg", with backslashes turned into slashes and the
         * drive colon removed.
         */
        protected static String getFilename(String canonicalPath, String folder, String extension){
                // keep in memory the last files
                canonicalPath = canonicalPath.replaceAll("\\\\", DIR_SEP);
                String key = folder + "." + canonicalPath + "." + extension;
                String filename = hmCacheNames.get(key);
                if(filename!=null)
                        return filename;

                String baseSystemdir = CommonConfig.instance().tempFolder().replaceAll("\\\\", DIR_SEP) + DIR_SEP + folder;
                String baseVideodir = CommonConfig.instance().tempFolder().replaceAll("\\\\", DIR_SEP) + DIR_SEP + "vids" + DIR_SEP;
               
                // A path already inside the target cache folder maps to itself, so passing a cache
                // filename back in never nests it a second time.
                if(canonicalPath.indexOf(baseSystemdir)==0){
                        // the path already lies inside the target cache folder
                        hmCacheNames.put(key, canonicalPath);
                        return canonicalPath;
                }
                else if(canonicalPath.indexOf(baseVideodir)==0){
                        // path lies inside the video cache folder
                        if("thumbs".equals(folder)){
                                hmCacheNames.put(key, canonicalPath);
                                return canonicalPath;
                        }
                        else {
                                // The part after tempFolder/vids/ is moved under the requested
                                // folder: "/tmp/vids/x/f.png" with "vision" and "color" gives
                                // "/tmp/vision/x/f.png.color". This branch stores nothing in
                                // hmCacheNames.
                                int baseVideoLength = baseVideodir.length();
                                String secondHalf = canonicalPath.substring(baseVideoLength);
                                return CommonConfig.instance().tempFolder().replaceAll("\\\\", DIR_SEP) + DIR_SEP + folder + DIR_SEP + secondHalf + "." + extension;
                        }
                }

                // Colons are removed so a drive letter becomes a plain directory name under the
                // cache folder.
                canonicalPath = canonicalPath.replaceAll(":", "").replaceAll("\\\\", DIR_SEP);
                filename = baseSystemdir + DIR_SEP + canonicalPath + "." + extension;
                hmCacheNames.put(key, filename);
                return filename;
        }

        private static void createFolders(String filename) {
                // create these folders if they don't exist
                File dirname = new File(FileUtil.getPath(filename));
                if(dirname.exists() == false)
                        dirname.mkdirs();
        }

        public static String getPreviewDirFromFilename(String filename) {
                return getFilename(filename, "previews", "dir");
        }

        public static String getVideoDirFromFilename(String filename) {
                return getFilename(filename, "vids", "dir");        
        }

        public static String getMultiScaleGroupingFromFilename(String filename){
                return getFilename(filename, "summaries", "sum");
        }

        public static String getThumbnameFromFilename(String filename) {
                return getFilename(filename, "thumbs", "jpg");
        }

        public static String getHistoFilename(String filename){
                return getFilename(filename, "vision", "color");
        }

        public static String getMetadataFilename(String filename){
                return getFilename(filename, "metadata", "meta");
        }

        public static String getAutocompleteFilename(String filename){
                return getFilename(filename, "autocomp", "autocomp");
        }

        /**
         * Returns null when no temp folder is set. This name skips getFilename, so it gets no
         * separator normalisation and no memoisation.
         */
        public static String getMetadataKeysFilename(){
                if(CommonConfig.instance().tempFolder() == null)
                        return null;

                return CommonConfig.instance().tempFolder() + DIR_SEP + "metakeys";
        }

        public static String getCollectionFilename(){
                if(CommonConfig.instance().tempFolder() == null)
                        return null;

                return CommonConfig.instance().tempFolder() + DIR_SEP + "collection";
        }

        public static String getVideoPreviewFromFilename(String filename) {
                // Shares the "summaries" folder with getMultiScaleGroupingFromFilename; only the
                // extension differs, "jpg" here versus "sum".
                return getFilename(filename, "summaries", "jpg");
        }
}
