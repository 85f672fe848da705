/*
 * Writes a ReportNameList as a d:supported-report-set element, nesting d:supported-report and
 * d:report around one empty d:<name> element per report name. Each element opened with begin and
 * open is closed in reverse order, so the nesting stays balanced. A null list yields an empty set
 * element. supportsType accepts ReportNameList and any subclass of it.
 */
package caldav;

import xml.XmlWriter;

import java.util.HashMap;
import java.util.Iterator;

public final class SupportedReportSetProperty implements PropertyHandler {
    @Override
    public final void writeProperty(XmlWriter xmlWriter, String namespace, String name, Object value, HashMap context) {
        // Any value other than a ReportNameList or null fails this cast before anything is
        // written.
        ReportNameList reportNames = (ReportNameList) value;
        XmlWriter.XmlElement reportSet = xmlWriter.begin("d:supported-report-set");
        reportSet.open(true);
        if (reportNames != null) {
            Iterator it = reportNames.iterator();
            while (it.hasNext()) {
                String reportName = (String) it.next();
                XmlWriter.XmlElement supportedReport = xmlWriter.begin("d:supported-report");
                supportedReport.open(true);
                XmlWriter.XmlElement report = xmlWriter.begin("d:report");
                report.open(true);
                // Each name gets the d: prefix and is written with no namespace, so calendar-query
                // becomes an empty d:calendar-query element.
                xmlWriter.writeElement(null, "d:" + reportName, XmlWriter.NO_CONTENT);
                report.close();
                supportedReport.close();
            }
        }
        reportSet.close();
    }

    @Override
    public final boolean supportsType(String namespace, String name, Class type) {
        return ReportNameList.class.isAssignableFrom(type);
    }

    @Override
    public final Object parse(String text) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
