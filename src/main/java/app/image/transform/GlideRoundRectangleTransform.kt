package app.image.transform

/** The same centre-crop-and-round transform under the name the adapters' fields use. */
typealias GlideRoundRectangleTransform = DimenBitmapTransform
