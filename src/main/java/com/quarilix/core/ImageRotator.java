/*
 * Decodes an image file, rotates it by a given number of degrees, and writes the result back over
 * the same file as JPEG. rotateAndSave uses quality 80 and recycles the rotated bitmap.
 * rotateBitmap uses quality 100 and returns the rotated bitmap, which the caller then owns.
 */
package com.quarilix.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageRotator {

    public static void rotateAndSave(String filePath, int angle) throws IOException {
        System.gc();
        Bitmap original = BitmapFactory.decodeFile(filePath);
        Matrix matrix = new Matrix();
        // createBitmap sizes the output to the rotated bounds, so turning a 400x300 image by 90
        // degrees gives a 300x400 bitmap.
        matrix.postRotate(angle);
        Bitmap finalBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, false);
        File file = new File(filePath);
        // The file is opened only after decoding, because FileOutputStream truncates the file that
        // was just read.
        FileOutputStream out = new FileOutputStream(file);
        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        finalBitmap.recycle();
    }

    public static Bitmap rotateBitmap(String filePath, int angle) throws IOException {
        System.gc();
        Bitmap original = BitmapFactory.decodeFile(filePath);
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap finalBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, false);
        File file = new File(filePath);
        FileOutputStream out = new FileOutputStream(file);
        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return finalBitmap;
    }
}
