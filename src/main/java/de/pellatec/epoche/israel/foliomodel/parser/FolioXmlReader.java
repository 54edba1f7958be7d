/*
 * Turns Folio.xml documents into model objects using the platform DOM parser. Both public readers
 * go through parse, which builds the document, closes the input and checks the root element's
 * name. Both read child values through text, which takes the first matching descendant. The
 * top-level reader also enforces the minimum format version and creates one unparsed Article for
 * each article element. The article reader returns only a title and content descriptor.
 */
package de.pellatec.epoche.israel.foliomodel.parser;

import android.net.Uri;

import de.pellatec.epoche.israel.MainApplication;
import de.pellatec.epoche.israel.ViewerExceptionCode;
import de.pellatec.epoche.israel.foliomodel.SupportedOrientations;
import de.pellatec.epoche.israel.model.Article;
import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.model.vo.ArticleDescriptor;
import de.pellatec.epoche.israel.utils.Version;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads a folio's top-level Folio.xml and its articles' Folio.xml files. Both readers close the
 * stream they are given.
 */
@Singleton
public class FolioXmlReader {
    @Inject
    public FolioXmlReader() {
    }

    /**
     * The folio's articles are in the order of the file, each in its folder under rootDir, not yet
     * parsed.
     */
    public Folio readTopLevelFolioXml(InputStream input, Uri rootDir) throws FolioReaderException {
        Element root = parse(input, "folio");
        Version version;
        // Only a NumberFormatException from Version.parse is mapped to PARSE_ERROR. Any other
        // exception it throws passes through unchanged.
        try {
            version = Version.parse(root.getAttribute("version"));
        } catch (NumberFormatException e) {
            throw new FolioReaderException(ViewerExceptionCode.PARSE_ERROR, "Folio.xml has no valid version", e);
        }
        // Folios older than the minimum are refused with their own code, so callers can tell an
        // outdated folio from an unreadable file.
        if (version.compareTo(MainApplication.MINIMUM_PARSEABLE_FORMAT_VERSION) < 0) {
            throw new FolioReaderException(ViewerExceptionCode.FOLIO_FORMAT_VERSION_NOT_SUPPORTED,
                    "Folio format " + version + " is below " + MainApplication.MINIMUM_PARSEABLE_FORMAT_VERSION);
        }

        Folio folio = new Folio(root.getAttribute("id"));
        // Only the Uri's path is used and its scheme is dropped, so rootDir must point at the
        // local file system.
        File folioDir = new File(rootDir.getPath());
        folio.setRoot(folioDir);
        folio.setMagazineTitle(text(root, "title"));
        folio.setFolioNumber(text(root, "number"));
        // Any binding other than exactly "right", including a missing attribute, means left
        // binding.
        folio.setRightBinding("right".equals(root.getAttribute("binding")));
        folio.setSupportedOrientations(orientations(root.getAttribute("orientation")));

        // getElementsByTagName searches all descendants in document order, so nested article
        // elements count too.
        NodeList articles = root.getElementsByTagName("article");
        for (int i = 0; i < articles.getLength(); i++) {
            Element article = (Element) articles.item(i);
            // i is passed in document order starting at 0. Each folder resolves against the folio
            // directory, e.g. folder "a1" under root "/x" gives "/x/a1".
            folio.addArticle(new Article(folio, article.getAttribute("id"), i, new File(folioDir, article.getAttribute("folder"))));
        }
        return folio;
    }

    public ArticleDescriptor readArticleFolioXml(InputStream input, File rootDir, boolean isRightBinding) throws FolioReaderException {
        // The descriptor takes the first title and content elements found anywhere below the root.
        // Either value is null when its element is absent.
        Element root = parse(input, "article");
        return new ArticleDescriptor(text(root, "title"), text(root, "content"));
    }

    /**
     * An unknown orientation gives NONE.
     */
    private static SupportedOrientations orientations(String orientation) {
        // Matching is exact and case-sensitive, e.g. "Portrait" also gives NONE.
        switch (orientation) {
            case "both":
                return SupportedOrientations.BOTH;
            case "portrait":
                return SupportedOrientations.PORTRAIT_ONLY;
            case "landscape":
                return SupportedOrientations.LANDSCAPE_ONLY;
            default:
                return SupportedOrientations.NONE;
        }
    }

    private static Element parse(InputStream input, String rootName) throws FolioReaderException {
        Element root;
        try {
            // A new factory and builder are made per call, so this singleton shares no parser
            // state between calls. The default factory does not validate against a schema.
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).getDocumentElement();
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new FolioReaderException(ViewerExceptionCode.PARSE_ERROR, "Folio.xml could not be read", e);
        } finally {
            // The stream is closed in finally, so it is closed on parse errors too.
            try {
                input.close();
            } catch (IOException e) {
                // Everything needed was read.
            }
        }
        // The root name is checked after parsing, so a well-formed file of the wrong kind fails
        // with PARSE_ERROR instead of yielding empty fields.
        if (!rootName.equals(root.getTagName())) {
            throw new FolioReaderException(ViewerExceptionCode.PARSE_ERROR, "Folio.xml has no <" + rootName + "> element");
        }
        return root;
    }

    private static String text(Element parent, String tagName) {
        NodeList nodes = parent.getElementsByTagName(tagName);
        // Only the first match counts. Its whole text, including the text of nested elements, is
        // trimmed, e.g. a title element holding " A " gives "A".
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }
}
