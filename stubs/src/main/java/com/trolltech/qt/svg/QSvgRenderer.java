/* Stand-in for Qt Jambi 4 (QSvgRenderer): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.svg;

import com.trolltech.qt.core.QRect;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QPainter;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Dimension2D;
import java.io.File;
import java.lang.ref.WeakReference;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgent;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.ext.awt.RenderingHintsKeyExt;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;

/** Loads an SVG document with Apache Batik and renders it stretched over the painter's image. */
public class QSvgRenderer extends com.trolltech.qt.core.QObject {
    private GraphicsNode root;
    private Dimension2D documentSize;
    private int framesPerSecond = 30;

    public QSvgRenderer() {
    }

    /** Parses the file; false (and nothing to render) when it is not a readable SVG document. */
    public boolean load(String fileName) {
        root = null;
        try {
            SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName());
            Document doc = factory.createDocument(new File(fileName).toURI().toString());
            UserAgent ua = new UserAgentAdapter();
            BridgeContext ctx = new BridgeContext(ua, new DocumentLoader(ua));
            ctx.setDynamicState(BridgeContext.STATIC);
            root = new GVTBuilder().build(ctx, doc);
            documentSize = ctx.getDocumentSize();
        } catch (Exception e) {
            root = null;
        }
        return root != null;
    }

    /**
     * The rate is stored, but nothing in this stub reads it, so it has no effect, unlike Qt, where
     * it sets the frame rate of animated documents.
     */
    public void setFramesPerSecond(int fps) {
        this.framesPerSecond = fps;
    }

    /** Renders the document over the whole image the painter paints on. */
    public void render(QPainter painter) {
        // Only a painter on a QImage gets any drawing here; on any other device this stub draws
        // nothing, unlike Qt, which renders onto any paint device.
        if (root == null || !(painter.device() instanceof QImage)) {
            return;
        }
        int w = ((QImage) painter.device()).width();
        int h = ((QImage) painter.device()).height();
        double dw = documentSize == null ? 0 : documentSize.getWidth();
        double dh = documentSize == null ? 0 : documentSize.getHeight();
        if (w <= 0 || h <= 0 || dw <= 0 || dh <= 0) {
            return;
        }
        QImage canvas = new QImage(w, h, QImage.Format.Format_ARGB32_Premultiplied);
        canvas.fill(0);
        Graphics2D g = canvas.bufferedImage().createGraphics();
        g.setRenderingHint(RenderingHintsKeyExt.KEY_BUFFERED_IMAGE, new WeakReference<>(canvas.bufferedImage()));
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.scale(w / dw, h / dh);
        root.paint(g);
        g.dispose();
        painter.drawImage(new QRect(0, 0, w, h), canvas);
    }

    public void dispose() {
        root = null;
    }
}
