package tcc.utils.image;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import tcc.utils.log.LogService;

/**
 * Extends JPanel only so that it can serve as the ImageObserver when drawing.
 */
public class ImageRotate extends JPanel {

  /** The AffineTransform that handles the rotation */
  private AffineTransform transform = new AffineTransform();

  /**
   * 将图片顺时针旋转90度并覆盖原文件
   * @param imageFilePath
   */
  public void paintComponent(String imageFilePath) {

    try{
      BufferedImage srcBi = ImageIO.read(new File(imageFilePath));

      this.getBounds();
      int imageWidth = srcBi.getWidth();
      int imageHeight = srcBi.getHeight();
      // Width and height are swapped for the rotated output. JPEG has no alpha, so a source with
      // alpha is drawn onto RGB. Any other source of TYPE_CUSTOM (type 0) makes this constructor
      // throw.
      BufferedImage destBi = new BufferedImage(imageHeight,imageWidth,srcBi.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_RGB : srcBi.getType());
      Graphics2D g2d = (Graphics2D)destBi.getGraphics();
      // The rotation maps (x, y) to (-y, x), and the translation by imageHeight then gives (h-y,
      // x). This keeps the rotated image inside the new canvas.
      transform.setToTranslation(imageHeight, 0);
      transform.rotate(Math.toRadians(90));
      g2d.drawImage(srcBi, transform, this);
      g2d.dispose();

      // Replaces the source file with JPEG data whatever its original format.
      ImageIO.write(destBi, "JPEG", new File(imageFilePath));

    }catch(IOException e){
      LogService.trace(e, "");
    }
  }
}
