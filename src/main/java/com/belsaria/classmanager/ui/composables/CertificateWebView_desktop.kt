/*
 * Shows a document preview on the desktop, switching between a PDF viewer and an HTML viewer from
 * one entry composable. CertificateWebView sends PDF data, whether passed as bytes or carried in a
 * string that begins with the PDF header, to PdfDocumentPreview. That viewer renders every page to
 * bitmaps with PDFBox and shows them as zoomable cards. Any other content goes to
 * HtmlDocumentPreview, which hosts a JavaFX WebView inside a Swing panel. Both toolbars call the
 * caller's onDismiss and onPrint callbacks, and the PDF toolbar can also save the bytes through a
 * Swing file chooser.
 */
package com.belsaria.classmanager.ui.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.ZoomIn
import androidx.compose.material.icons.filled.ZoomOut
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.SwingPanel
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isCtrlPressed
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import javafx.application.Platform
import javafx.embed.swing.JFXPanel
import javafx.scene.Scene
import javafx.scene.web.WebView

import javax.swing.SwingUtilities

import org.apache.pdfbox.Loader
import org.apache.pdfbox.rendering.PDFRenderer

/**
 * Keeps one BrowserController per call site, so the controller that receives the WebView in the
 * panel callbacks is the same one the Print button uses.
 */
@Composable
private fun rememberBrowserController(): BrowserController = remember { BrowserController() }

/**
 * Chooses the viewer: explicit pdfBytes come first; otherwise a string that begins with %PDF, with
 * or without leading whitespace, is treated as a PDF; anything else is rendered as HTML.
 */
@Composable
fun CertificateWebView(
    htmlContent: String,
    modifier: Modifier,
    pdfBytes: ByteArray?,
    onPrint: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The trimmed check catches PDF text that has whitespace in front, e.g. "\n%PDF-" fails the
    // first startsWith but passes the second.
    val isPdf = pdfBytes != null || htmlContent.startsWith("%PDF") || htmlContent.trimStart().startsWith("%PDF")
    // Keyed on both inputs, so the string-to-bytes conversion runs again only when the content or
    // the bytes change.
    val actualPdfBytes = remember(htmlContent, pdfBytes) {
        if (pdfBytes != null) {
            pdfBytes
        } else if (isPdf) {
            // ISO-8859-1 maps each char 0–255 to one byte of the same value, so PDF data carried
            // as a Latin-1 string turns back into its raw bytes; '%' (0x25) becomes byte 0x25.
            htmlContent.toByteArray(Charsets.ISO_8859_1)
        } else {
            null
        }
    }

    // Given the branches above, actualPdfBytes is non-null whenever isPdf is true, so the else
    // branch is reached only for HTML content.
    if (isPdf && actualPdfBytes != null) {
        PdfDocumentPreview(
            pdfBytes = actualPdfBytes,
            modifier = modifier,
            onPrint = onPrint,
            onDismiss = onDismiss
        )
    } else {
        HtmlDocumentPreview(
            htmlContent = htmlContent,
            modifier = modifier,
            onPrint = onPrint,
            onDismiss = onDismiss
        )
    }
}

/**
 * Renders all pages up front, then shows them in a scrolling column whose page widths follow
 * zoomLevel, which the toolbar, Ctrl+wheel and double tap all write.
 */
@Composable
private fun PdfDocumentPreview(
    pdfBytes: ByteArray,
    modifier: Modifier = Modifier,
    onPrint: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The State object is kept apart from the delegated var so it can be passed as an object to
    // the gesture handler below, rather than as a snapshot of its current value.
    val zoomLevelState = remember { mutableStateOf(1.0f) }
    var zoomLevel by zoomLevelState
    // One bitmap per page, in page order; it stays empty until rendering succeeds, and while it is
    // empty the toolbar hides the page count.
    var pageImages by remember { mutableStateOf<List<ImageBitmap>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    var errorMessage by remember { mutableStateOf<String?>(null) }

    // Load and render the PDF using PDFBox PDFRenderer
    LaunchedEffect(pdfBytes) {
        // Resetting both flags makes a new pdfBytes value show the spinner again rather than an
        // earlier error.
        isLoading = true
        errorMessage = null
        try {
            val images = mutableListOf<ImageBitmap>()
            // pageImages is assigned only after every page has rendered, so a parse or render
            // failure lands in the catch and leaves the previous list in place.
            val document = Loader.loadPDF(pdfBytes)
            val renderer = PDFRenderer(document)
            
            // Render each page at 150 DPI for sharp preview rendering
            for (pageIndex in 0 until document.numberOfPages) {
                // At 150 DPI, an A4 page of 595x842 points (72 per inch) becomes about 1240x1754
                // pixels: 595 / 72 * 150 ≈ 1239.6.
                val bufferedImage = renderer.renderImageWithDPI(pageIndex, 150f)
                images.add(bufferedImage.toComposeImageBitmap())
            }
            
            document.close()
            pageImages = images
        } catch (e: Exception) {
            // Uses a fixed text when the exception carries no message.
            errorMessage = e.message ?: "Failed to render PDF preview"
        } finally {
            // Runs on both success and failure, so the spinner always clears and the body shows
            // either the pages or the error.
            isLoading = false
        }
    }

    // The backdrop sits behind the white page cards and the translucent white page labels.
    Column(modifier = modifier.fillMaxSize().background(Color(0xFF525659))) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.surfaceVariant,
            tonalElevation = 3.dp,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        "Document Preview",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    if (pageImages.isNotEmpty()) {
                        // Picks the singular or plural form: 1 gives "1 Page", 3 gives "3 Pages".
                        val pagesStr = "${pageImages.size} ${if (pageImages.size == 1) "Page" else "Pages"}"
                        Text(
                            "($pagesStr)",
                            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
                
                // The buttons step zoom by 0.15. Zoom out works only above 0.6, so from 1.0 it
                // goes 0.85, 0.7, 0.55 and then disables. Zoom in works only below 2.0, so from
                // 1.0 it stops at 2.05 after seven steps.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Zoom controls
                    IconButton(
                        onClick = { if (zoomLevel > 0.6f) zoomLevel -= 0.15f },
                        enabled = zoomLevel > 0.6f
                    ) {
                        Icon(Icons.Default.ZoomOut, contentDescription = "Zoom out")
                    }
                    // Shows zoom as a whole percent, truncating toward zero; the fixed 42dp width
                    // keeps the toolbar from shifting when the label changes between two and three
                    // digits.
                    Text("${(zoomLevel * 100).toInt()}%", modifier = Modifier.width(42.dp), fontSize = 12.sp, fontWeight = FontWeight.Medium)
                    IconButton(
                        onClick = { if (zoomLevel < 2.0f) zoomLevel += 0.15f },
                        enabled = zoomLevel < 2.0f
                    ) {
                        Icon(Icons.Default.ZoomIn, contentDescription = "Zoom in")
                    }
                    
                    Spacer(Modifier.width(8.dp))
                    
                    // Saves the original input bytes, not the rendered bitmaps, so the saved file
                    // is the PDF exactly as received.
                    FilledTonalButton(
                        onClick = {
                            savePdfOnDesktop(pdfBytes)
                        }
                    ) {
                        Icon(Icons.Default.Save, contentDescription = null, Modifier.size(18.dp))
                        Spacer(Modifier.width(6.dp))
                        Text("Save")
                    }
                    
                    Button(onClick = {
                        try {
                            // Parses the bytes again for printing; PDFPageable takes page formats
                            // from the document, and print runs only if the user confirms the
                            // system dialog. onPrint is called after the dialog whether it was
                            // confirmed or cancelled, but not when an exception is thrown.
                            val document = Loader.loadPDF(pdfBytes)
                            val printJob = java.awt.print.PrinterJob.getPrinterJob()
                            printJob.setPageable(org.apache.pdfbox.printing.PDFPageable(document))
                            if (printJob.printDialog()) {
                                printJob.print()
                            }
                            document.close()
                            onPrint()
                        } catch (e: Exception) {
                            // Print errors go to standard output only; the UI shows nothing.
                            println("Error printing PDF: ${e.message}")
                        }
                    }) {
                        Icon(Icons.Default.Print, contentDescription = null, Modifier.size(18.dp))
                        Spacer(Modifier.width(6.dp))
                        Text("Print")
                    }
                    OutlinedButton(onClick = onDismiss) {
                        Icon(Icons.Default.Close, contentDescription = null, Modifier.size(18.dp))
                        Spacer(Modifier.width(6.dp))
                        Text("Close")
                    }
                }
            }
        }
        
        // Main Viewer Body
        if (isLoading) {
            // Loading takes priority over an error, and the page list shows only when neither
            // applies.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = Color.White)
            }
        } else if (errorMessage != null) {
            Box(modifier = Modifier.fillMaxSize().padding(32.dp), contentAlignment = Alignment.Center) {
                Text(errorMessage ?: "Failed to preview document", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyLarge)
            }
        } else {
            // Both scroll states are created inside this branch, so they start again at zero
            // whenever the branch leaves and re-enters composition, for example after a new PDF
            // finishes loading.
            val verticalScroll = rememberScrollState()
            val horizontalScroll = rememberScrollState()
            
            // The padding comes after the scroll modifiers, so it belongs to the scrolled content
            // and moves with the pages.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .onPointerEvent(PointerEventType.Scroll) { event ->
                        // Handle Ctrl + Scroll to Zoom
                        if (event.keyboardModifiers.isCtrlPressed) {
                            // Reads the vertical delta of the first pointer change; a negative
                            // value means the wheel moved up. Ctrl zoom clamps to 0.5–3.5, a wider
                            // range than the buttons allow: 3.45 + 0.15 becomes 3.5, and 0.55 -
                            // 0.15 becomes 0.5.
                            val scrollY = event.changes.firstOrNull()?.scrollDelta?.y ?: 0f
                            if (scrollY < 0f) { // scrolling up
                                zoomLevel = (zoomLevel + 0.15f).coerceIn(0.5f, 3.5f)
                            } else if (scrollY > 0f) { // scrolling down
                                zoomLevel = (zoomLevel - 0.15f).coerceIn(0.5f, 3.5f)
                            }
                        }
                    }
                    .pointerInput(Unit) {
                        // Any zoom above 1.2 returns to 1.0, and any zoom at or below 1.2 jumps to
                        // 1.8: from 1.15 a double tap gives 1.8, from 1.3 it gives 1.0.
                        detectTapGestures(
                            onDoubleTap = {
                                // Toggle between 1.0x and 1.8x zoom on double tap
                                zoomLevel = if (zoomLevel > 1.2f) 1.0f else 1.8f
                            }
                        )
                    }
                    .pointerInput(Unit) {
                        // Receives the shared zoom State object; since pointerInput is keyed on
                        // Unit, this block is set up once and is not restarted when the zoom
                        // changes.
                        awaitEachGesture(CertificateWebViewDesktopPdfDocumentPreviewClosure2x6x1x1(zoomLevelState))
                    }
                    .verticalScroll(verticalScroll)
                    .horizontalScroll(horizontalScroll)
                    .padding(horizontal = 16.dp, vertical = 24.dp),
                contentAlignment = Alignment.TopCenter
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A page whose rendered bitmap is wider than it is tall counts as landscape
                    // and gets a base width of 842dp instead of 595dp.
                    pageImages.forEachIndexed { index, pageImage ->
                        val isLandscape = pageImage.width > pageImage.height
                        
                        // Standard A4 in points: 595pt (portrait width) x 842pt (height)
                        val baseWidth = if (isLandscape) 842.dp else 595.dp
                        
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // Card width is the base width times the zoom, e.g. a portrait page at
                            // zoom 1.3 is 595 * 1.3 = 773.5dp wide; the image fills that width,
                            // and FillWidth scales its height to keep the page's aspect ratio.
                            Card(
                                modifier = Modifier
                                    .width(baseWidth * zoomLevel)
                                    .shadow(
                                        elevation = 8.dp,
                                        shape = RoundedCornerShape(2.dp)
                                    ),
                                shape = RoundedCornerShape(2.dp),
                                colors = CardDefaults.cardColors(containerColor = Color.White)
                            ) {
                                Image(
                                    bitmap = pageImage,
                                    contentDescription = "Page ${index + 1}",
                                    modifier = Modifier.fillMaxWidth(),
                                    contentScale = ContentScale.FillWidth
                                )
                            }
                            Spacer(modifier = Modifier.height(6.dp))
                            Text(
                                "Page ${index + 1} of ${pageImages.size}",
                                color = Color.White.copy(alpha = 0.7f),
                                fontSize = 11.sp
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows HTML in a JavaFX WebView embedded in Compose through a JFXPanel; the WebView and its Scene
 * are created and changed on the JavaFX thread, reached through Swing's event thread.
 */
@Composable
private fun HtmlDocumentPreview(
    htmlContent: String,
    modifier: Modifier = Modifier,
    onPrint: () -> Unit,
    onDismiss: () -> Unit,
) {
    val controller = rememberBrowserController()

    // Keep the JavaFX runtime alive when its last window closes
    DisposableEffect(Unit) {
        // setImplicitExit is a global JavaFX setting, so turning it off affects the whole
        // application, not just this preview.
        Platform.setImplicitExit(false)
        // The object built here is the effect's dispose result, run when this preview leaves
        // composition.
        CertificateWebViewDesktopHtmlDocumentPreviewLambdaInlinedOnDisposeClosure0x0x1()
    }

    Column(modifier = modifier) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.surfaceVariant,
            tonalElevation = 2.dp,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "Document Preview",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium,
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    OutlinedButton(onClick = onDismiss) {
                        Icon(Icons.Default.Close, contentDescription = null, Modifier.size(18.dp))
                        Spacer(Modifier.width(6.dp))
                        Text("Close")
                    }
                    // onPrint runs as soon as controller.print() returns.
                    Button(onClick = {
                        controller.print()
                        onPrint()
                    }) {
                        Icon(Icons.Default.Print, contentDescription = null, Modifier.size(18.dp))
                        Spacer(Modifier.width(6.dp))
                        Text("Print")
                    }
                }
            }
        }
        // SwingPanel calls the factory once to build the panel; update runs after creation and
        // again on recomposition, loading the current htmlContent into the existing WebView.
        SwingPanel(
            factory = {
                // Ensure the JavaFX toolkit is initialized before creating the JFXPanel
                WebViewManager.ensureInitialized()
                val jfxPanel = JFXPanel()
                SwingUtilities.invokeLater {
                    // The JFXPanel is returned at once, while the WebView and Scene are built
                    // later on the JavaFX thread; until that runs, the panel has no scene.
                    Platform.runLater {
                        try {
                            val webView = WebView()
                            val webEngine = webView.engine
                            webEngine.loadContent(htmlContent, "text/html")
                            val scene = Scene(webView)
                            jfxPanel.scene = scene
                            // Gives the new view to the shared controller so that Print acts on
                            // it.
                            controller.setWebView(webView)
                        } catch (e: Exception) {
                            println("Desktop WebView initialization error: ${e.message}")
                        }
                    }
                }
                jfxPanel
            },
            modifier = Modifier.fillMaxSize(),
            update = { jfxPanel ->
                SwingUtilities.invokeLater {
                    Platform.runLater {
                        try {
                            // The WebView is found as the scene root; when there is no scene yet
                            // or the root is not a WebView, this update loads nothing.
                            val webView = jfxPanel.getScene()?.getRoot() as? WebView
                            if (webView != null) {
                                webEngineLoad(webView, htmlContent)
                                controller.setWebView(webView)
                            }
                        } catch (e: Exception) {
                            println("Desktop WebView update error: ${e.message}")
                        }
                    }
                }
            }
        )
    }
}

/**
 * Replaces the view's page with the given HTML; like the other engine calls here, it is called
 * from the JavaFX thread.
 */
private fun webEngineLoad(webView: WebView, html: String) {
    webView.engine.loadContent(html, "text/html")
}

/**
 * Asks for a destination with a Swing save dialog, writes the bytes there and reports success or
 * failure in a message box. The default name embeds the current millisecond clock, so repeated
 * saves suggest different names.
 */
private fun savePdfOnDesktop(pdfBytes: ByteArray, defaultFileName: String = "Document_${System.currentTimeMillis()}.pdf") {
    try {
        val fileChooser = javax.swing.JFileChooser()
        
        // Set initial directory to the user's Downloads folder when it exists
        val downloadsDir = java.io.File(System.getProperty("user.home"), "Downloads")
        // When Downloads is missing, the chooser keeps its own default directory.
        if (downloadsDir.exists() && downloadsDir.isDirectory) {
            fileChooser.currentDirectory = downloadsDir
        }
        
        // Preselects the default name inside whichever directory is current.
        fileChooser.selectedFile = java.io.File(fileChooser.currentDirectory, defaultFileName)
        fileChooser.fileFilter = javax.swing.filechooser.FileNameExtensionFilter("PDF Documents (*.pdf)", "pdf")
        
        val userSelection = fileChooser.showSaveDialog(null)
        if (userSelection == javax.swing.JFileChooser.APPROVE_OPTION) {
            var fileToSave = fileChooser.selectedFile
            // Adds .pdf when the chosen name lacks it, ignoring case: "report" becomes
            // "report.pdf", while "Report.PDF" is kept as is.
            if (!fileToSave.name.endsWith(".pdf", ignoreCase = true)) {
                fileToSave = java.io.File(fileToSave.parentFile, fileToSave.name + ".pdf")
            }
            // Overwrites any existing file with the same name.
            fileToSave.writeBytes(pdfBytes)
            javax.swing.JOptionPane.showMessageDialog(
                null,
                "PDF saved successfully:\n${fileToSave.absolutePath}",
                "Save Successful",
                javax.swing.JOptionPane.INFORMATION_MESSAGE
            )
        }
    } catch (e: Exception) {
        // Catches failures from setting up the dialog as well as from writing, e.g. a directory
        // the user cannot write to.
        javax.swing.JOptionPane.showMessageDialog(
            null,
            "Failed to save PDF: ${e.message}",
            "Save Error",
            javax.swing.JOptionPane.ERROR_MESSAGE
        )
    }
}
