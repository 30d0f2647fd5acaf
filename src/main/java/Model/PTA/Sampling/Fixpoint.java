/*
 * Pairs a depth with a para_c value; both are -1 after the no-argument constructor, and toString
 * prints them as "[depth=d, para_c=c]".
 */
package Model.PTA.Sampling;

public class Fixpoint {
	
	public Fixpoint(int depth, int para_c) {
		super();
		this.depth = depth;
		this.para_c = para_c;
	}
	public Fixpoint() {
		
	}
	private int depth = -1;
	private int para_c = -1;
	public int getDepth() {
		return depth;
	}
	public void setDepth(int depth) {
		this.depth = depth;
	}
	public int getPara_c() {
		return para_c;
	}
	public void setPara_c(int para_c) {
		this.para_c = para_c;
	}
	@Override
	public String toString() {
		return new StringBuilder().append("[depth=").append(depth).append(", para_c=")
				.append(para_c).append("]").toString();
	}
	
	

}
