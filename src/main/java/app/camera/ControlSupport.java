/*
 * Answers whether a control value is supported by looking at its exact class. For some control
 * classes every enum constant counts as supported. For Facing, Flash, Hdr, WhiteBalance and
 * PictureFormat the answer is membership in one of the sets below, which this class never fills
 * itself. The float bounds and flags are plain public state that supports does not read.
 */
package app.camera;

import com.otaliastudios.cameraview.controls.AudioCodec;
import com.otaliastudios.cameraview.controls.Audio;
import com.otaliastudios.cameraview.controls.Control;
import com.otaliastudios.cameraview.controls.Engine;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Grid;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.controls.Preview;
import com.otaliastudios.cameraview.controls.VideoCodec;
import com.otaliastudios.cameraview.controls.WhiteBalance;
import com.otaliastudios.cameraview.controls.Hdr;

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
   * The numbers are initial capacities only; the sets can grow beyond them.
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
    HashSet set;
    // A null control throws NullPointerException here. Classes are compared with equals, so an
    // enum constant declared with its own body, whose class is an anonymous subclass, matches no
    // branch and is reported as unsupported.
    Class controlClass = control.getClass();
    if (controlClass.equals(Audio.class)) {
      // Any Audio constant is among Audio.values(), so this branch answers true for every Audio
      // value. The same holds for Grid, Mode, the codecs, Engine and Preview.
      return Arrays.asList(Audio.values()).contains(control);
    } else if (controlClass.equals(Facing.class)) {
      set = this.facingSet;
    } else if (controlClass.equals(Flash.class)) {
      set = this.flashSet;
    } else if (controlClass.equals(Grid.class)) {
      return Arrays.asList(Grid.values()).contains(control);
    } else if (controlClass.equals(Hdr.class)) {
      set = this.zoomSet;
    } else if (controlClass.equals(Mode.class)) {
      return Arrays.asList(Mode.values()).contains(control);
    } else if (controlClass.equals(VideoCodec.class)) {
      return Arrays.asList(VideoCodec.values()).contains(control);
    } else if (controlClass.equals(AudioCodec.class)) {
      return Arrays.asList(AudioCodec.values()).contains(control);
    } else if (controlClass.equals(WhiteBalance.class)) {
      set = manualSet;
    } else if (controlClass.equals(Engine.class)) {
      return Arrays.asList(Engine.values()).contains(control);
    } else if (controlClass.equals(Preview.class)) {
      return Arrays.asList(Preview.values()).contains(control);
    } else {
      if (!controlClass.equals(PictureFormat.class)) {
        // A control of any other class is unsupported, because an empty list contains nothing.
        return Collections.emptyList().contains(control);
      }
      set = this.pictureFormatSet;
    }
    // The unmodifiable view answers membership exactly as the underlying set does, so an empty set
    // yields false for every value.
    return Collections.unmodifiableSet(set).contains(control);
  }
}
