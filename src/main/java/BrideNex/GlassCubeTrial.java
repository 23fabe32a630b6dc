package BrideNex;

/**
 * Trial entry point; all behaviour is inherited.
 */
public class GlassCubeTrial extends CubeMidletAbstract {
/* documentation
   this class is an alternate starting point of the Cube program, used in the Trial version
   everything else is inherited from CubeMidletAbstract
 */
}
