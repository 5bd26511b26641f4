package qrcode;

/**
 * Part of the QR decoder that MultiTypeHolder.decodeMatrix runs (a library piece; nothing in the app decodes through it): marks a result read from a mirrored symbol (ZXing's QRCodeDecoderMetaData has no public constructor).
 */
public class QrMirrorMetadata {
}
