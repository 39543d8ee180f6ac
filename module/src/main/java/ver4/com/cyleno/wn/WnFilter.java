/*
 * Contract for winning-number ticket filters: acceptance test, direction, copying and per-search
 * setup.
 */
package ver4.com.cyleno.wn;

public interface WnFilter {

	public boolean filter(WnTicket ticket);
	
	public boolean isReverseFilter();
	
	public WnFilter copy();
	public void init();

}
