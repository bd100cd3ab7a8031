/*
 * Pairs a file transform, apply, with effect, which returns the size that transform would produce.
 */
package com.jallebex.bean.image;

public interface ImageOperation {

    void apply(String src, String dest);

    Image effect(Image image);
}
