/*
 * Queries AWT for the screen DPI, the display mode and the sun.java2d.uiScale property, derives
 * scale suggestions, sets JVM rendering properties and builds a diagnostic text report. Each query
 * catches any exception and returns a fixed default instead of throwing. getDisplayInfo reuses the
 * scale helpers in its report.
 */
package com.belsaria.classmanager.desktop

import java.awt.GraphicsEnvironment
import java.awt.Toolkit

object WindowConfig {
    
    /**
     * Get system DPI scaling factor for high-DPI displays
     */
    fun getSystemDpiScale(): Float {
        // The scale is the screen DPI divided by 96, so 144 dpi gives 1.5; any failure, such as a
        // headless environment, gives 1.0.
        return try {
            val screenDpi = Toolkit.getDefaultToolkit().screenResolution
            val baseDpi = 96f
            screenDpi / baseDpi
        } catch (e: Exception) {
            1.0f
        }
    }
    
    /**
     * Automatically detect if this is a high-DPI display
     */
    fun isHighDpiDisplay(): Boolean {
        // The comparison is strict, so 120 dpi (scale 1.25) is not counted as high DPI.
        return getSystemDpiScale() > 1.25f
    }
    
    /**
     * Get recommended uiScale for current display
     */
    fun getRecommendedScale(): Float {
        val dpiScale = getSystemDpiScale()
        // Buckets the raw scale: 1.3 gives 1.25, 1.75 gives 1.5, 2.5 gives 2.0, and anything at or
        // below 1.0 gives 1.0.
        return when {
            dpiScale <= 1.0f -> 1.0f
            dpiScale <= 1.5f -> 1.25f
            dpiScale <= 2.0f -> 1.5f
            else -> 2.0f
        }
    }
    
    /**
     * Get actual applied UI scale
     */
    fun getAppliedScale(): Float {
        return try {
            // An unset property reads as "1.0"; a non-numeric value throws NumberFormatException,
            // which is caught and gives 1.0.
            System.getProperty("sun.java2d.uiScale", "1.0").toFloat()
        } catch (e: Exception) {
            1.0f
        }
    }
    
    /**
     * Get dimensions of the default screen
     */
    fun getScreenDimensions(): Pair<Int, Int> {
        return try {
            val graphicsEnv = GraphicsEnvironment.getLocalGraphicsEnvironment()
            val device = graphicsEnv.defaultScreenDevice
            val displayMode = device.displayMode
            // The width and height come from the default screen's current display mode.
            Pair(displayMode.width, displayMode.height)
        } catch (e: Exception) {
            Pair(1536, 864) // Fallback resolution
        }
    }
    
    /**
     * Configure rendering hints for optimal quality across all displays
     */
    fun configureRenderingHints() {
        // Anti-aliasing for smooth text and shapes
        System.setProperty("awt.useSystemAAFontSettings", "on")
        // Sets both the AWT and Swing anti-aliasing keys. applicationContent calls this before it
        // creates its Window.
        System.setProperty("swing.aatext", "true")
        System.setProperty("swing.useSystemAAFontSettings", "on")
        
        // Smooth rendering
        System.setProperty("compose.desktop.render.vsync", "true")
        System.setProperty("skiko.fps.enabled", "false") // Disable FPS counter
        
        // Disable verbose output
        System.setProperty("compose.desktop.verbose", "false")
    }
    
    /**
     * Describe the current display configuration
     */
    fun getDisplayInfo(): String {
        // Any failure replaces the whole report with a one-line message that carries the exception
        // text.
        return try {
            val graphicsEnv = GraphicsEnvironment.getLocalGraphicsEnvironment()
            val device = graphicsEnv.defaultScreenDevice
            val displayMode = device.displayMode
            val toolkit = Toolkit.getDefaultToolkit()
            val uiScale = System.getProperty("sun.java2d.uiScale", "1.0")
            
            """
            Display Information:
            - Resolution: ${displayMode.width}x${displayMode.height}
            - Refresh Rate: ${displayMode.refreshRate}Hz
            - Color Depth: ${displayMode.bitDepth} bits
            - System DPI: ${toolkit.screenResolution}
            - System DPI Scale: ${getSystemDpiScale()}
            - Applied UI Scale: ${getAppliedScale()}
            - High DPI: ${isHighDpiDisplay()}
            - Anti-aliasing: ${System.getProperty("awt.useSystemAAFontSettings", "off")}
            - Hardware Accel: ${System.getProperty("sun.java2d.opengl", "false")}
            """.trimIndent()
        } catch (e: Exception) {
            "Display information unavailable: ${e.message}"
        }
    }
}
