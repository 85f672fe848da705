/*
 * A list of report names; SupportedReportSetProperty writes one report element per name.
 */
package caldav;

import java.util.ArrayList;

public final class ReportNameList extends ArrayList<String> {
}
