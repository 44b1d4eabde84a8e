/*
 * Subclasses NextAboutUs without change, so every member comes from the parent class.
 */
package next.wt.beautiful.bubble.lwp;

import next.wt.bubble.lwp.NextAboutUs;

public class AboutUs extends NextAboutUs {

}
