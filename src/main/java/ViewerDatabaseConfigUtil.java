/*
 * Generates the ORMLite table configuration file when main is run as a standalone program. It
 * passes the eleven persisted classes in CLASSES to the inherited writeConfigFile, which writes
 * ormlite_config.txt.
 */
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import de.pellatec.epoche.israel.library.operation.FolioArchive;
import de.pellatec.epoche.israel.library.operation.FolioDownload;
import de.pellatec.epoche.israel.library.operation.FolioUpdate;
import de.pellatec.epoche.israel.library.operation.SectionDownload;
import de.pellatec.epoche.israel.library.operation.SectionUpdate;
import de.pellatec.epoche.israel.library.preview.FolioPreviewRecord;
import de.pellatec.epoche.israel.model.Article;
import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.model.OtherFolioPart;
import de.pellatec.epoche.israel.model.Section;
import de.pellatec.epoche.israel.model.Subscription;

public class ViewerDatabaseConfigUtil extends OrmLiteConfigUtil {
    /**
     * Each class persisted through ORMLite must be listed here, because a class left out gets no
     * entry in the generated config.
     */
    private static final Class<?>[] CLASSES = { FolioPreviewRecord.class, Folio.class,
            Article.class, Section.class, OtherFolioPart.class, 
            SectionDownload.class, FolioDownload.class, FolioUpdate.class, 
            FolioArchive.class, SectionUpdate.class, Subscription.class };

    public static void main(String[] args) throws Exception {
        writeConfigFile("ormlite_config.txt", CLASSES);
    }
}
