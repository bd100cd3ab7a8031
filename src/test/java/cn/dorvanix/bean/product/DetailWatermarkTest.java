/*
 * Tests the Watermark nested in DetailWatermarkHelper on its own, with Mockito doubles put in
 * through its setters. The reverseColor tests inject a mocked ReverseColor and count its apply
 * calls. The shouldReverseColor tests inject a mocked ImageService whose getColorDepth returns a
 * fixed depth for any arguments. Together they fix the decision table: a WHITE mark is reversed
 * when the depth is above 180, a BLACK mark when it is 180 or below, and a COLOUR mark never.
 */
package cn.dorvanix.bean.product;

import com.jallebex.bean.geometry.Point;
import com.jallebex.bean.image.Image;
import com.jallebex.bean.image.ImageService;
import com.jallebex.bean.image.ReverseColor;
import com.jallebex.bean.product.DetailWatermarkHelper;
import com.jallebex.entity.watermark.AbstractWatermark;

import org.junit.Assert;
import org.junit.Test;
import org.mockito.Matchers;
import org.mockito.Mockito;

public class DetailWatermarkTest {

  @Test
  public void reverseColor_shouldReverseColorOnce_whenColorTypeIsBlack() {
    ReverseColor colorReverser = Mockito.mock(ReverseColor.class);
    DetailWatermarkHelper.Watermark watermark = createAnonymousWatermark();
    watermark.setColorType(AbstractWatermark.ColorType.BLACK);
    watermark.setColorReverser(colorReverser);

    watermark.reverseColor();

    // Exactly one apply call is expected; only the count is checked, not the arguments.
    Mockito.verify(colorReverser, Mockito.times(1)).apply(Matchers.anyObject(), Matchers.anyObject());
  }

  @Test
  public void reverseColor_shouldReverseColorOnce_whenColorTypeIsWhite() {
    ReverseColor colorReverser = Mockito.mock(ReverseColor.class);
    DetailWatermarkHelper.Watermark watermark = createAnonymousWatermark();

    watermark.setColorType(AbstractWatermark.ColorType.WHITE);
    watermark.setColorReverser(colorReverser);

    watermark.reverseColor();

    Mockito.verify(colorReverser, Mockito.times(1)).apply(Matchers.anyObject(), Matchers.anyObject());
  }

  @Test
  public void reverseColor_shouldNeverReverseColor_whenColorTypeIsColor() {
    ReverseColor colorReverser = Mockito.mock(ReverseColor.class);
    DetailWatermarkHelper.Watermark watermark = createAnonymousWatermark();

    watermark.setColorType(AbstractWatermark.ColorType.COLOUR);
    watermark.setColorReverser(colorReverser);

    watermark.reverseColor();

    // For COLOUR the mock must see no apply call at all.
    Mockito.verify(colorReverser, Mockito.never()).apply(Matchers.anyObject(), Matchers.anyObject());
  }

  @Test
  public void shouldReverseColor_ifColorTypeIsWhite_andColorDepthGt180() {
    DetailWatermarkHelper.Watermark watermark = createAnonymousWatermark();
    watermark.setColorType(AbstractWatermark.ColorType.WHITE);
    watermark.setImageService(mockImageServiceWithColorDepth(180.1));

    // Because the mocked depth ignores its arguments, a null image, a 0x0 size and the origin are
    // enough; 180.1 is just above the threshold.
    Assert.assertTrue(watermark.shouldReverseColor(null, new Image(0, 0), new Point(0.0, 0.0)));
  }

  @Test
  public void shouldNotReverseColor_ifColorTypeIsWhite_andColorDepthLe180() {
    DetailWatermarkHelper.Watermark watermark = createAnonymousWatermark();
    watermark.setColorType(AbstractWatermark.ColorType.WHITE);
    watermark.setImageService(mockImageServiceWithColorDepth(180.0));

    // 180.0 itself is not above the threshold for WHITE, so the comparison is strict.
    Assert.assertFalse(watermark.shouldReverseColor(null, new Image(0, 0), new Point(0.0, 0.0)));
  }

  @Test
  public void shouldReverseColor_ifColorTypeIsBlack_andColorDepthLe180() {
    DetailWatermarkHelper.Watermark watermark = createAnonymousWatermark();
    watermark.setColorType(AbstractWatermark.ColorType.BLACK);
    watermark.setImageService(mockImageServiceWithColorDepth(180.0));

    // For BLACK the same 180.0 gives the opposite answer, so each depth falls on exactly one side
    // of the two rules.
    Assert.assertTrue(watermark.shouldReverseColor(null, new Image(0, 0), new Point(0.0, 0.0)));
  }

  @Test
  public void shouldNotReverseColor_ifColorTypeIsBlack_andColorDepthGt180() {
    DetailWatermarkHelper.Watermark watermark = createAnonymousWatermark();
    watermark.setColorType(AbstractWatermark.ColorType.BLACK);
    watermark.setImageService(mockImageServiceWithColorDepth(180.1));

    Assert.assertFalse(watermark.shouldReverseColor(null, new Image(0, 0), new Point(0.0, 0.0)));
  }

  @Test
  public void shouldNeverReverseColor_ifColorTypeIsColour() {
    DetailWatermarkHelper.Watermark watermark = createAnonymousWatermark();
    watermark.setColorType(AbstractWatermark.ColorType.COLOUR);

    // Both sides of the threshold are tried on one watermark, swapping only the image service, to
    // show COLOUR ignores the depth.
    watermark.setImageService(mockImageServiceWithColorDepth(180.1));
    Assert.assertFalse(watermark.shouldReverseColor(null, new Image(0, 0), new Point(0.0, 0.0)));

    watermark.setImageService(mockImageServiceWithColorDepth(180.0));
    Assert.assertFalse(watermark.shouldReverseColor(null, new Image(0, 0), new Point(0.0, 0.0)));
  }

  private DetailWatermarkHelper.Watermark createAnonymousWatermark() {
    // Each test sets the color type and the mocked collaborator it needs right after creating
    // this.
    return new DetailWatermarkHelper.Watermark("", 0, null);
  }

  private ImageService mockImageServiceWithColorDepth(double colorDepth) {
    ImageService imageService = Mockito.mock(ImageService.class);

    // Any image and any four int arguments return the given depth, so the tests steer the outcome
    // through this value alone.
    Mockito.when(imageService.getColorDepth(Matchers.anyObject(), Matchers.anyInt(), Matchers.anyInt(),
        Matchers.anyInt(), Matchers.anyInt()))
      .thenReturn(colorDepth);
    return imageService;
  }
}
