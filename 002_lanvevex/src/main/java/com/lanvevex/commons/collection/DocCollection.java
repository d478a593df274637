/*
 * Ranks the documents of an in-memory index against one document looked up by key. The ranking
 * uses content similarity, metadata distance, or their sum. Each search scores every Doc in the
 * index, stores the score on that Doc through setSimilarity and sorts the scores in ascending
 * order. It returns the paths of the best 200 at most. Because the score is kept on the shared Doc
 * objects, each search overwrites the scores left by the previous one. A search returns null when
 * there is no index or the key is not in it.
 */
package com.lanvevex.commons.collection;

import com.lanvevex.commons.api.IndexingAPI;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DocCollection implements Serializable{

	private static final long serialVersionUID = 8158547048801025988L;

	/**
	 * While this is null, every search returns null.
	 */
	private HashMap<String, Doc> memoryIndex;
	private List<String> sortedSimilarity;
	private List<String> sortedMetadata;

	public List<String> findSimilar(String docPath){

		if (memoryIndex == null)return null;
	
		Doc docToBeCompared = memoryIndex.get(docPath);
		if (docToBeCompared == null) return null;
		
		Iterator<Map.Entry<String, Doc>> it = memoryIndex.entrySet().iterator();
		
		List<Doc> aCalculer = new ArrayList<Doc>();

		while(it.hasNext()){
			Doc docTmp = ((Map.Entry<String,Doc>)it.next()).getValue();
			// The query document is scored too, since the loop visits every entry.
			Double similarity = docToBeCompared.compareSimilarity(docTmp); 
			Double metadata = docToBeCompared.compareMetadata(docTmp);

			// Only documents with a metadata distance below 1 take part. Similarity 0.2 with
			// metadata 0.5 ranks at 0.7, while metadata 1.0 excludes the document whatever its
			// content score.
			if (metadata < 1){
				docTmp.setSimilarity(similarity+metadata);
				aCalculer.add(docTmp);
			}
		}
		
		return sortAndTruncate(aCalculer);

	}

	protected List<String> convertToPathList(List<Doc> aCalculerList) {
		List<String> list = new ArrayList<String>();
		// A null list yields an empty list rather than null.
		if (aCalculerList!=null){
			Iterator<Doc> itCalcul = aCalculerList.iterator();
			while(itCalcul.hasNext()){
				Doc doc = itCalcul.next();
				list.add(doc.getPath());
			}
		}
		return list;
	}

	public List<String> findSimilarContent(String docID){
		if (memoryIndex == null)return null;

		Doc docToBeCompared = memoryIndex.get(docID);
		if (docToBeCompared == null) return null;

		Iterator<Map.Entry<String, Doc>> it = memoryIndex.entrySet().iterator();
		
		List<Doc> aCalculer = new ArrayList<Doc>();


		while(it.hasNext()){
			Doc docTmp = ((Map.Entry<String,Doc>)it.next()).getValue();
			Double similarity = docToBeCompared.compareSimilarity(docTmp); 

			// There is no filter here, so every indexed document, including the query, is ranked.
			docTmp.setSimilarity(similarity);
			aCalculer.add(docTmp);
		}
		
		return sortAndTruncate(aCalculer);
	}
	
	public List<String> findSimilarMetadata(String docID){
		if (memoryIndex == null)return null;

		Doc docToBeCompared = memoryIndex.get(docID);
		if (docToBeCompared == null) return null;

		Iterator<Map.Entry<String, Doc>> it = memoryIndex.entrySet().iterator();
		
		List<Doc> aCalculer = new ArrayList<Doc>();


		while(it.hasNext()){
			Doc docTmp = ((Map.Entry<String,Doc>)it.next()).getValue();
			Double metadata = docToBeCompared.compareMetadata(docTmp);

			if (metadata < 1){
				docTmp.setSimilarity(metadata);
				aCalculer.add(docTmp);
			}

		}
		
		return sortAndTruncate(aCalculer);
	}


	protected List<String> sortAndTruncate(List<Doc> aCalculer) {
		//Sort the result based on the similarity value (the smaller the better)
		Collections.sort(aCalculer, new Comparator<Doc>() {
			public int compare(Doc doc1, Doc doc2) {
				// Sorts ascending, so smaller scores, meaning closer matches, come first.
				if (doc1.getSimilarity().equals(doc2.getSimilarity()))return 0;
				else if (doc1.getSimilarity() > doc2.getSimilarity()) return 1;
				else return -1;
			}
		});

		//Truncate the result on the 200 first images
		int truncateValue = 200;
		// With 350 candidates only the first 200 are kept; with 50, all 50 are returned.
		int endIndex= truncateValue;
		if (aCalculer.size()<truncateValue) endIndex = aCalculer.size();

		// The subList is only read while a new path list is built, so the returned list does not
		// share storage with aCalculer.
		return convertToPathList(aCalculer.subList(0, endIndex));
	}



	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		in.defaultReadObject();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}

	

	public static boolean existsInCache() {
		String filename = IndexingAPI.getCollectionFilename();
		// Returns true only when a filename is configured and a file exists there; the file's
		// content is not checked.
		return filename != null ? new File(filename).exists() : false;
	}

}
