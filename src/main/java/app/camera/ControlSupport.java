package app.camera;

import options.AudioCodecOption;
import options.AudioOption;
import options.Control;
import options.EngineOption;
import options.FacingOption;
import options.FlashOption;
import options.GridOption;
import options.ModeOption;
import options.PictureFormatOption;
import options.PreviewOption;
import options.VideoCodecOption;
import options.WhiteBalanceOption;
import options.ZoomOption;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/**
 * Holds the controls supported at runtime.
 */
public abstract class ControlSupport {

  public boolean primaryFlag;
  public boolean secondaryFlag;
  public float primaryMin;
  public float primaryMax;
  public boolean autoFocusSupported;
  public float secondaryMin;
  public float secondaryMax;
  /**
   * These are initial capacities only; the sets may hold more entries.
   */
  public final HashSet manualSet = new HashSet<>(5);
  public final HashSet facingSet = new HashSet<>(2);
  public final HashSet flashSet = new HashSet<>(4);
  public final HashSet zoomSet = new HashSet<>(2);
  public final HashSet optionSet15 = new HashSet<>(15);
  public final HashSet optionSet5 = new HashSet<>(5);
  public final HashSet optionSet4 = new HashSet<>(4);
  public final HashSet optionSet3 = new HashSet<>(3);
  public final HashSet pictureFormatSet = new HashSet<>(2);
  public final HashSet optionSet2 = new HashSet<>(2);

  /**
   * Whether the passed control is supported by this device.
   * @param control the control to check
   * @return true if supported
   */
  @SuppressWarnings("unchecked")
  public final boolean supports(Control control) {
    // Audio, grid, mode, codec, engine and preview controls count as supported for every value of
    // their enum. Facing, flash, zoom, white balance and picture format depend on what was added
    // to the matching set at runtime.
    HashSet set;
    // Classes are compared exactly, not with instanceof.
    Class controlClass = control.getClass();
    if (controlClass.equals(AudioOption.class)) {
      return Arrays.asList(AudioOption.values()).contains(control);
    } else if (controlClass.equals(FacingOption.class)) {
      set = this.facingSet;
    } else if (controlClass.equals(FlashOption.class)) {
      set = this.flashSet;
    } else if (controlClass.equals(GridOption.class)) {
      return Arrays.asList(GridOption.values()).contains(control);
    } else if (controlClass.equals(ZoomOption.class)) {
      set = this.zoomSet;
    } else if (controlClass.equals(ModeOption.class)) {
      return Arrays.asList(ModeOption.values()).contains(control);
    } else if (controlClass.equals(VideoCodecOption.class)) {
      return Arrays.asList(VideoCodecOption.values()).contains(control);
    } else if (controlClass.equals(AudioCodecOption.class)) {
      return Arrays.asList(AudioCodecOption.values()).contains(control);
    } else if (controlClass.equals(WhiteBalanceOption.class)) {
      // White balance is looked up in manualSet.
      set = manualSet;
    } else if (controlClass.equals(EngineOption.class)) {
      return Arrays.asList(EngineOption.values()).contains(control);
    } else if (controlClass.equals(PreviewOption.class)) {
      return Arrays.asList(PreviewOption.values()).contains(control);
    } else {
      if (!controlClass.equals(PictureFormatOption.class)) {
        // Any other control class is never supported.
        return Collections.emptyList().contains(control);
      }
      set = this.pictureFormatSet;
    }
    return Collections.unmodifiableSet(set).contains(control);
  }
}
