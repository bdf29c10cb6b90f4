package ir.dordanor.app.model.modelWeather;

/**
 * One entry of the "weather" array of a List reading. No code reads its fields, so none are
 * mapped.
 */
public class Weather {
}
