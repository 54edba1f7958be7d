package de.pellatec.epoche.israel.foliomodel.parser;

import android.net.Uri;

import de.pellatec.epoche.israel.ViewerExceptionCode;
import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.model.vo.ArticleDescriptor;

import java.io.File;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads a folio's top-level Folio.xml and its articles' Folio.xml files.
 */
@Singleton
public class FolioXmlReader {
    @Inject
    public FolioXmlReader() {
    }

    public Folio readTopLevelFolioXml(InputStream input, Uri rootDir) throws FolioReaderException {
        throw new FolioReaderException(ViewerExceptionCode.PARSE_ERROR, "Not read");
    }

    public ArticleDescriptor readArticleFolioXml(InputStream input, File rootDir, boolean isRightBinding) throws FolioReaderException {
        throw new FolioReaderException(ViewerExceptionCode.PARSE_ERROR, "Not read");
    }
}
