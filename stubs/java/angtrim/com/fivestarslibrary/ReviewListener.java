// Stand-in for the five-stars rating library's ReviewListener (not served): told of every rating given.
package angtrim.com.fivestarslibrary;

public interface ReviewListener {
    void onReview(int stars);
}
