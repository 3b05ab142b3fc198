/**
 * The player's settings, held in memory: paddle width in percent of the screen width, ball base
 * speed in percent of the screen diagonal per second, whether the ball's path is drawn, and
 * satellite mode (paddle follows GPS) or boring mode (paddle follows the keys).
 */
class Preferences {
    public static final double DEFAULT_PADDLE_WIDTH = 20.0;
    public static final double DEFAULT_BASE_SPEED = 25.0;
    
    private int screen_width;
    private int screen_height;
    private double paddle_width_percent;
    private double base_speed_percent;
    private boolean show_path;
    private boolean satellite_mode;
    
    public Preferences(int screen_width, int screen_height) {
        this.screen_width = screen_width;
        this.screen_height = screen_height;
        resetDefaults();
    }
    
    /**
     * Boring mode is the default, because satellite mode needs the corners that the preferences
     * form collects first.
     */
    public void resetDefaults() {
        paddle_width_percent = DEFAULT_PADDLE_WIDTH;
        base_speed_percent = DEFAULT_BASE_SPEED;
        show_path = false;
        satellite_mode = false;
    }
    
    public double getPaddleWidthPercent() {
        return paddle_width_percent;
    }
    
    public void setPaddleWidth(double percent) {
        paddle_width_percent = percent;
    }
    
    public double getPaddleWidthPixels() {
        return screen_width * paddle_width_percent / 100.0;
    }
    
    public double getBaseSpeedPercent() {
        return base_speed_percent;
    }
    
    public void setBaseSpeed(double percent) {
        base_speed_percent = percent;
    }
    
    /**
     * Pixels per second: the given percent of the screen diagonal.
     */
    public double getBaseSpeedPixels() {
        double diagonal = Math.sqrt(screen_width * screen_width
                                    + screen_height * screen_height);
        return diagonal * base_speed_percent / 100.0;
    }
    
    public boolean getShowPath() {
        return show_path;
    }
    
    public void setShowPath(boolean show) {
        show_path = show;
    }
    
    public boolean getSatelliteMode() {
        return satellite_mode;
    }
    
    public void setSatelliteMode(boolean satellite) {
        satellite_mode = satellite;
    }
}
