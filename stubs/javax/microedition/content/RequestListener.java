// Stand-in for the content-handler API class the game probes (javax.microedition.content,
// looked up only with Class.forName). This is not the vendor's code.
package javax.microedition.content;

public interface RequestListener {
}
