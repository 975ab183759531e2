/*
 * Scales, crops and rotates images with AWT and ImageIO. An instance loads its source through the
 * Toolkit from a file name or byte array, waits on a shared MediaTracker for up to five seconds,
 * and records width and height. getResizedImage and getMaintainedRatioResizedImage draw a scaled
 * copy based on those dimensions. The static resizeImage helpers chain loading, resizing and
 * JpegEncoder output to a stream, while crop and rotateImage90Degrees work from file to file.
 */
package tcc.utils.image;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

import javax.imageio.ImageIO;

import tcc.utils.log.LogService;

public class ImageResizer implements Serializable {
    //Define static component and tracker for use in image loading
    protected static final Component component =
            new Component() {
            };
    /**
     * MediaTracker needs a Component, hence the empty anonymous one above. The tracker is static
     * and shared by all instances, so loadImage serializes access to it.
     */
    protected static final MediaTracker tracker = new MediaTracker(ImageResizer.component);
    /**
     * Stay -1 until loadImage runs, and Image.getWidth/getHeight also give -1 when the image has
     * not loaded by the end of the wait.
     */
    protected int width = -1, height = -1; // Dimensions of this image
    private static final long serialVersionUID = 1L;
    Image image;
    Image offscreen;
    /**
     * Holds the MediaTracker status flags, such as COMPLETE or ERRORED, for the last load.
     */
    int loadStatus = 0;
    String description = null;
    ImageObserver imageObserver;


    public ImageResizer(String filename, String description) {

        image = Toolkit.getDefaultToolkit().getImage(filename);
        this.description = description;
        loadImage(image);
    }

    public ImageResizer(byte[] imageData, String description) {
        image = Toolkit.getDefaultToolkit().createImage(imageData);
        if (image == null) {
            // Description and dimensions then stay unset, leaving width and height at -1.
            return;
        }
        this.description = description;
        loadImage(image);
    }

    protected void loadImage(Image image) {
        // Use a media tracker to load the image
        // synchronized so that we don't mix up the IDs
        synchronized (tracker) {
            // Every load uses ID 0 on the shared tracker, and removing the image afterwards keeps
            // the next waitForID(0) from also waiting on this one.
            tracker.addImage(image, 0);
            try {
                tracker.waitForID(0, 5000); // time out in 5 seconds
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt(); // kept for the caller
            }
            loadStatus = tracker.statusID(0, false);
            tracker.removeImage(image, 0);

            // Make sure the width and height of the image are available.
            width = image.getWidth(imageObserver);
            height = image.getHeight(imageObserver);
        }
    }


    public Image getImage() {
        return image;
    }

    public Image getResizedImage(int newWidth, int newHeight) {
        // Create a buffered image in which to draw
        BufferedImage offScn = new BufferedImage(newWidth,
                newHeight, BufferedImage.TYPE_INT_ARGB);

        // Prepars buffer for drawing
        java.awt.Graphics g = offScn.getGraphics();
        //
        // Scale drawing from the original size to the new size
        ((Graphics2D) g).scale((double) newWidth / width, (double) newHeight / height);

        g.drawImage(image, 0, 0, null);

        if (g != null) {
            g.dispose();
        }
        return offScn;
    }


    /**
     * Takes the scale from the longer side only, and the other target dimension is ignored.
     */
    public Image getMaintainedRatioResizedImage(int newWidth, int newHeight) throws IOException {
        int w = getWidth(), h = getHeight();
        double shrinkFactor;
        if (w >= h) {
            if (w - newWidth != 0) {
                // Simplifies to newWidth / w, so 800x600 with target 200 gives 0.25 and 200x150,
                // while 400x300 with target 800 gives 2.0 and enlarges to 800x600.
                shrinkFactor = 1 - (double) (w - newWidth) / (double) w;
            } else {
                shrinkFactor = 1;
            }
        } else {
            if (h - newHeight != 0) {
                // Portrait case, so 600x800 with target height 200 gives 0.25 and 150x200.
                shrinkFactor = 1 - (double) (h - newHeight) / (double) h;
            } else {
                shrinkFactor = 1;
            }
        }
        // Flooring can make a side one pixel short of the exact product.
        int optimizedWidth = (int) Math.floor(shrinkFactor * w);
        int optimizedHeight = (int) Math.floor(shrinkFactor * h);
        return getResizedImage(optimizedWidth, optimizedHeight);
    }

    public static void saveResizedImageInJpegFormat(Image image, OutputStream out) throws IOException {


        JpegEncoder jpg = new JpegEncoder(image, 100, out);

        jpg.Compress();
        out.flush();
        // The caller's stream is closed here, so it can't be written to afterwards.
        out.close();
    }

    public static void resizeImage(String filename, int newWidth, int newHeight, OutputStream out, boolean maintainRatio) throws IOException {

        ImageResizer resizer = new ImageResizer(filename, null);
        Image resizedImage;
        // Chooses proportional scaling from the longer side, or a stretch to exactly newWidth x
        // newHeight.
        if (maintainRatio) {
            resizedImage = resizer.getMaintainedRatioResizedImage(newWidth, newHeight);
        } else {
            resizedImage = resizer.getResizedImage(newWidth, newHeight);
        }
        saveResizedImageInJpegFormat(resizedImage, out);
    }

    public static void resizeImage(byte[] imageData, int newWidth, int newHeight, OutputStream out, boolean maintainRatio) throws IOException {

        ImageResizer resizer = new ImageResizer(imageData, null);
        Image resizedImage;
        if (maintainRatio) {
            resizedImage = resizer.getMaintainedRatioResizedImage(newWidth, newHeight);
        } else {
            resizedImage = resizer.getResizedImage(newWidth, newHeight);
        }
        saveResizedImageInJpegFormat(resizedImage, out);
    }

    /**
     * Get the width of this image
     */
    public int getWidth() {
        return width;
    }


    /**
     * Get the height of this image
     */
    public int getHeight() {
        return height;
    }

    /**
     * 裁剪图片
     * @param srcImageFile  源地址
     * @param targetImageFile  目标地址
     * @param x 目标切片起点坐标X
     * @param y  目标切片起点坐标Y
     * @param destWidth  目标切片宽度
     * @param destHeight  目标切片高度
     */
    public static void crop(String srcImageFile, String targetImageFile, int x, int y, int destWidth, int destHeight) {
        try {
            BufferedImage bi = ImageIO.read(new File(srcImageFile));

            //源图宽度
            int srcWidth = bi.getWidth();
            //源图高度
            int srcHeight = bi.getHeight();

            //源图不小于裁剪框时才裁剪
            if (srcWidth >= destWidth && srcHeight >= destHeight) {

                //生成Image对象
                Image image = bi.getScaledInstance(srcWidth, srcHeight, Image.SCALE_DEFAULT);

                //四个参数分别为图像起点坐标和宽高(既:[x,y,w,h])
                ImageFilter cropFilter = new CropImageFilter(x, y, destWidth, destHeight);
                Image img = Toolkit.getDefaultToolkit().createImage(
                        new FilteredImageSource(image.getSource(), cropFilter));

                BufferedImage tag = new BufferedImage(destWidth, destHeight, BufferedImage.TYPE_INT_RGB);

                //绘制
                Graphics g = tag.getGraphics();
                g.drawImage(img, 0, 0, null);

                //释放图形资源
                g.dispose();

                //输出文件
                ImageIO.write(tag, "JPEG", new File(targetImageFile));
            }
        } catch (Exception e) {
            // Every failure is logged, not thrown, and this includes an unreadable format, where
            // ImageIO.read returns null and the next call fails.
            LogService.trace(e, "");
        }

    }


    /**
     * 顺时针旋转图片90度
     * @param imageFile
     */
    public static void rotateImage90Degrees(String imageFile){
        //旋转图片类
        ImageRotate ro = new ImageRotate();
        // ImageRotate writes the rotated image back over imageFile as JPEG and logs IO errors
        // instead of throwing.
        ro.paintComponent(imageFile);
    }

    public static void main(String[] args) throws IOException {
        // Manual entry point that rotates one fixed file in place.
        rotateImage90Degrees("E:\\albumPic\\44.jpg");
    }
}
