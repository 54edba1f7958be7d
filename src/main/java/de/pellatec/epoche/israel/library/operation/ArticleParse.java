/*
 * Operation that reads the article's Folio.xml from the article's root directory and applies the
 * parsed descriptor to the article. The five services are injected as fields, not passed to the
 * constructor, so they must be set before doWork runs. A missing file or a parse error sends a
 * client error event with a matching error type, writes a log line and rethrows, so the operation
 * still fails; other exceptions pass through without either.
 */
package de.pellatec.epoche.israel.library.operation;

import de.pellatec.epoche.israel.debug.log.DpsLog;
import de.pellatec.epoche.israel.debug.log.DpsLogCategory;
import de.pellatec.epoche.israel.foliomodel.parser.FolioReaderException;
import de.pellatec.epoche.israel.foliomodel.parser.FolioXmlReader;
import de.pellatec.epoche.israel.logging.LoggingService;
import de.pellatec.epoche.israel.model.Article;
import de.pellatec.epoche.israel.model.vo.ArticleDescriptor;
import de.pellatec.epoche.israel.persistence.PersistenceManager;
import de.pellatec.epoche.israel.utils.FileUtils;
import de.pellatec.epoche.israel.utils.factories.StreamFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URISyntaxException;

import javax.inject.Inject;

public class ArticleParse extends Operation<Void> {
    @Inject
    LoggingService _loggingService;

    @Inject
    PersistenceManager _persistenceManager;

    @Inject
    FolioXmlReader _folioXmlReader;

    @Inject
    FileUtils _fileUtils;

    @Inject
    StreamFactory _streamFactory;

    private Article _article = null;
    /**
     * Passed unchanged to the reader's readArticleFolioXml.
     */
    boolean _isRightBinding = false;

    public ArticleParse(Article article, boolean isRightBinding) {
        super(true);
        _article = article;
        _isRightBinding = isRightBinding;
        setOwner(_article);
    }

    @Override
    public void doWork() throws FileNotFoundException, URISyntaxException, FolioReaderException, Throwable {
        InputStream is = null;
        ArticleDescriptor descriptor;
        try {
            File rootDir = _article.getRoot();
            // The path is the root directory's absolute path, the platform separator and
            // Folio.xml.
            File folioXmlFile = _fileUtils.createFile(rootDir.getAbsolutePath() + File.separatorChar + "Folio.xml");
            is = _streamFactory.createFileInputStream(folioXmlFile);

            descriptor = _folioXmlReader.readArticleFolioXml(is, rootDir, _isRightBinding);
            // _key is inherited from Operation and goes to the article together with the
            // descriptor.
            _article.updateWith(_key, descriptor);
        } catch (FileNotFoundException e) {
            // A missing manifest is reported as MISSING_DATA against the folio and article ids
            // before the rethrow.
            _loggingService.createLogBuilder().setIssueId(_article.getFolio().getId())
                    .setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR)
                    .setClientEventErrorType(LoggingService.ClientEventErrorType.MISSING_DATA)
                    .setArticleId(_article.getId())
                    .setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.CANNOT_LOAD_ARTICLE)
                    .send();
            DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, e, "Article manifest was not found %s", (Object) null);
            throw e;
        } catch (FolioReaderException e) {
            // Parse failures use the same report with XML_PARSE as the error type.
            _loggingService.createLogBuilder().setIssueId(_article.getFolio().getId())
                    .setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR)
                    .setClientEventErrorType(LoggingService.ClientEventErrorType.XML_PARSE)
                    .setArticleId(_article.getId())
                    .setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.CANNOT_LOAD_ARTICLE)
                    .send();
            DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, e, "Exception thrown while reading folio.");
            throw e;
        }
    }
}
