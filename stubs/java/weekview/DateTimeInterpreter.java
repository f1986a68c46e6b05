// Stand-in for the app's copy of Android-Week-View DateTimeInterpreter: the texts of the day header and hour labels.
package weekview;

import java.util.Calendar;

public interface DateTimeInterpreter {
    String interpretDate(Calendar date);

    String interpretTime(int hour);
}
