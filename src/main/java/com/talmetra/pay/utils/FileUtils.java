/*
 * Declares the FileUtils class with no fields or methods.
 */
package com.talmetra.pay.utils;

public class FileUtils {

}
