package de.pellatec.epoche.israel.library.preview;

import de.pellatec.epoche.israel.distribution.DistributionService;
import de.pellatec.epoche.israel.image.BitmapFactory;

public class RemotePreviewProvider implements PreviewProvider {
    public RemotePreviewProvider(DistributionService distributionService, BitmapFactory bitmapFactory) {
    }
}
