/*
 * Fetches a folio's cover bytes from the distribution service by folio id and decodes them at the
 * descriptor's size.
 */
package de.pellatec.epoche.israel.library.preview;

import de.pellatec.epoche.israel.distribution.DistributionService;
import de.pellatec.epoche.israel.image.BitmapFactory;
import de.pellatec.epoche.israel.image.RefCountedBitmap;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Loads covers from the distribution service.
 */
public class RemotePreviewProvider implements PreviewProvider {
    private final DistributionService _distributionService;
    private final BitmapFactory _bitmapFactory;

    public RemotePreviewProvider(DistributionService distributionService, BitmapFactory bitmapFactory) {
        _distributionService = distributionService;
        _bitmapFactory = bitmapFactory;
    }

    @Override
    public RefCountedBitmap getPreview(PreviewDescriptor descriptor) throws IOException {
        // Only the folio id is sent, so descriptors that differ in orientation or size fetch the
        // same bytes and differ only in how they are decoded.
        byte[] image = _distributionService.getPreviewImage(descriptor.folio.getId());
        // Errors propagate to the caller, and RequestFulfiller turns them into a null result.
        return _bitmapFactory.decode(new ByteArrayInputStream(image), descriptor.dimensions.width, descriptor.dimensions.height);
    }
}
