/**
 * Declares an empty public class that holds no fields, methods or behaviour.
 */
public class CommandProcessor
{
}
