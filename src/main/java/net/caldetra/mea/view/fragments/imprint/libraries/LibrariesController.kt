/*
 * Collects the open-source library notices bundled as raw resources whose names start with
 * "library_". Each one is an XML document with a library root and optional name, author,
 * description, license and link children. buildLibrariesList finds the resources by reflection and
 * opens each one. It passes each stream to parseLibrary, which walks the children with a pull
 * parser and the small read helpers. The results are sorted by name, ignoring case.
 */
package net.caldetra.mea.view.fragments.imprint.libraries

import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import java.io.InputStream

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.util.Log
import net.caldetra.mea.view.fragments.imprint.libraries.parent.Library

object LibrariesController {
    fun buildLibrariesList(): List<Library> {
        val libraryList: MutableList<Library> = ArrayList<Library>()

        // Reflection over the generated R.raw class lists every raw resource; only the field names
        // are used.
        val fields = R.raw::class.java.fields
        val context = Main.getContext()
        val res = context.resources
        val currentActivity = Controller.getInstance().currentActivity

        for (field in fields) {
            val fileName = field.name
            if (fileName.startsWith("library_")) {
                val resInputStream: InputStream

                try {
                    // The id is resolved by name in the current activity's package. Only XML and
                    // IO errors are caught, so a malformed file is logged and skipped while the
                    // rest still load.
                    resInputStream = res.openRawResource(
                        res.getIdentifier(fileName, "raw", currentActivity.packageName)
                    )
                    libraryList.add(parseLibrary(resInputStream))
                } catch (e: XmlPullParserException) {
                    Log.ex(e)
                } catch (e: IOException) {
                    Log.ex(e)
                }
            }
        }

        // Every library needs a name element, because the !! throws on null. Ignoring case puts
        // "apache" before "Zlib", which a plain comparison would reverse.
        libraryList.sortWith { a, b -> a.name!!.compareTo(b.name!!, true) }

        return libraryList
    }

    @Throws(IOException::class, XmlPullParserException::class)
    fun parseLibrary(inputStream: InputStream): Library {
        // use closes the stream on both return and exception.
        inputStream.use { `in` ->
            val parser: XmlPullParser = Xml.newPullParser()
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(`in`, null)
            // nextTag moves past the prolog and whitespace to the root element. require then
            // throws unless that element is library.
            parser.nextTag()
            parser.require(XmlPullParser.START_TAG, null, "library")

            var name: String? = null
            var author: String? = null
            var description: String? = null
            var license: String? = null
            var link: String? = null
            // The loop stops at library's end tag, because each reader consumes its element
            // through its own end tag. Missing elements stay null, and a repeated element keeps
            // its last value.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.eventType != XmlPullParser.START_TAG) {
                    continue
                }
                when (parser.name) {
                    "name" -> name = readName(parser)
                    "author" -> author = readAuthor(parser)
                    "description" -> description = readDescription(parser)
                    "license" -> license = readLicense(parser)
                    "link" -> link = readLink(parser)
                    else -> skip(parser)
                }
            }

            return Library(name, author, description, license, link)
        }
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readName(parser: XmlPullParser): String {
        parser.require(XmlPullParser.START_TAG, null, "name")
        val title = readText(parser)
        parser.require(XmlPullParser.END_TAG, null, "name")
        return title
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readAuthor(parser: XmlPullParser): String {
        parser.require(XmlPullParser.START_TAG, null, "author")
        val summary = readText(parser)
        parser.require(XmlPullParser.END_TAG, null, "author")
        return summary
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readDescription(parser: XmlPullParser): String {
        parser.require(XmlPullParser.START_TAG, null, "description")
        val summary = readText(parser)
        parser.require(XmlPullParser.END_TAG, null, "description")
        return summary
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readLicense(parser: XmlPullParser): String {
        parser.require(XmlPullParser.START_TAG, null, "license")
        val summary = readText(parser)
        parser.require(XmlPullParser.END_TAG, null, "license")
        return summary
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readLink(parser: XmlPullParser): String {
        parser.require(XmlPullParser.START_TAG, null, "link")
        val summary = readText(parser)
        parser.require(XmlPullParser.END_TAG, null, "link")
        return summary
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readText(parser: XmlPullParser): String {
        var result = ""
        // For an empty element such as <link/>, next() returns END_TAG. The result is then "" and
        // the parser already sits on the end tag the caller requires. Otherwise nextTag moves from
        // the text to that end tag.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.text
            parser.nextTag()
        }
        return result
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun skip(parser: XmlPullParser) {
        // Depth counts open tags. For <a><b/></a>, it goes 1, 2, 1, 0. The parser stops on a's end
        // tag, so the caller's next() continues with the following sibling.
        check(parser.eventType == XmlPullParser.START_TAG)
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> depth++
                XmlPullParser.END_TAG -> depth--
            }
        }
    }
}
