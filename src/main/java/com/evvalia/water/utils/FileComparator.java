/*
 * Orders File objects by name, descending: swapping the operands of String.compareTo puts "b.jpg"
 * before "a.jpg".
 */
package com.evvalia.water.utils;

import java.io.File;
import java.util.Comparator;

/***
 * 按文件名倒序排列
 */
public class FileComparator implements Comparator<File> {
    @Override
    public int compare(File object1, File object2) {
        return object2.getName().compareTo(object1.getName());
    }
}
