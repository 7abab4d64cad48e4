/*
 * Turns a byte count into download progress measured in hundredths of a percent.
 */
package watch.mostpopular.offline.anime.helper;

public class ProgressCalculator {

    // progress in hundredths of a percent (0..10000)
    public int computePermyriad(long bytesWritten, long totalBytes) {
        double written = bytesWritten;
        double total = totalBytes;
        // Doubles avoid integer division. For example, 1 of 3 bytes gives 3333.33, which intValue
        // truncates to 3333.
        Double progress = written / total * 10000.0;

        return progress.intValue();
    }

}
