/*
 * Base for operations that change an image file in apply and, in effect, predict the resulting
 * size without touching any file. The static apply copies the source to a working file, runs each
 * operation on that file in place in list order, then copies the result to the destination.
 * predecessors holds the operations that run before this one and is set through before, so a
 * subclass can work out the size it will receive.
 */
package com.jallebex.bean.image;

import com.jallebex.util.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractImageOperation implements ImageOperation {

    protected List<ImageOperation> predecessors = new ArrayList<>();

    protected static final Logger logger = LoggerFactory.getLogger(AbstractImageOperation.class);

    @Override
    public abstract void apply(String src, String dest);

    @Override
    public abstract Image effect(Image image);

    public void before(List<ImageOperation> predecessors) {
        this.predecessors = predecessors;
    }

    /**
     * 根据ImageOperation列表，按照先进先出的顺序处理图片
     *
     * @param src 原图
     * @param dest 目标图
     * @param operations 操作列表
     * @throws IOException
     */
    public static void apply(String src, String dest, List<ImageOperation> operations) throws IOException {

        // A null list leaves dest untouched. An empty list still copies src to dest.
        if (operations == null) {
            return;
        }

        // A .jpg destination is first built as dest + ".png", for example out.jpg.png, so each
        // step writes PNG. It is converted to dest at the end, and the working file is then
        // deleted.
        String tmp = dest;
        if (dest.toLowerCase().endsWith(".jpg")) {
            tmp += ".png";
        }

        ImageUtils.copy(src, tmp);

        for (ImageOperation operation : operations) {
            operation.apply(tmp, tmp);
        }

        if (!tmp.equals(dest)) {
            ImageUtils.copy(tmp, dest);
            FileUtils.deleteQuietly(new File(tmp));
        }
    }
}
