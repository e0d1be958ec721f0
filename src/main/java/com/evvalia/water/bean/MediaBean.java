/*
 * Declares an empty type with no fields or methods.
 */
package com.evvalia.water.bean;

public class MediaBean {
}
