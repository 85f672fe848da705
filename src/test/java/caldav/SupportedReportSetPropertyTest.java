/*
 * Checks that SupportedReportSetProperty nests each report name in supported-report and report
 * elements inside the property element under the given prefix.
 */
package caldav;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import xml.XmlWriter;

public class SupportedReportSetPropertyTest {

    @Test
    public void writesEachReportNestedInTheSet() {
        ReportNameList reports = new ReportNameList();
        reports.add("calendar-query");
        XmlWriter writer = new XmlWriter();
        new SupportedReportSetProperty().writeProperty(writer, "d", "supported-report-set", reports, null);
        assertEquals("<d:supported-report-set>\n<d:supported-report>\n<d:report>\n<d:calendar-query/></d:report>\n"
                + "</d:supported-report>\n</d:supported-report-set>\n", writer.toString());
        XmlWriter empty = new XmlWriter();
        // A null report list still writes the opening and closing tags.
        new SupportedReportSetProperty().writeProperty(empty, "d", "supported-report-set", null, null);
        assertEquals("<d:supported-report-set>\n</d:supported-report-set>\n", empty.toString());
    }
}
