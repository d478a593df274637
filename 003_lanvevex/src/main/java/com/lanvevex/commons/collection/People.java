package com.lanvevex.commons.collection;

/**
 * A person the collection is browsed by (the thumbnail view takes a list of them).
 */
public class People {
}
