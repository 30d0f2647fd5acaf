/*
 * Extends the shared Invariant with a parameter list and a PtaPCC constraint; toString prints the
 * id, name, parameters and the constraint's guard text, and copy builds a fresh invariant from the
 * id, name and a copied constraint.
 */
package Model.Pta;

import Model.Shared.Invariant;

import java.util.List;

public class PtaInvariant extends Invariant {

    private List<PtaParameter> AllParameter;

    private PtaPCC Pcc;

    public List<PtaParameter> getAllParameter() {
	return AllParameter;
    }

    public void setAllParameter(List<PtaParameter> allParameter) {
	AllParameter = allParameter;
    }

    public PtaPCC getPcc() {
	return Pcc;
    }

    public void setPcc(PtaPCC pcc) {
	Pcc = pcc;
    }

    @Override
    public String toString() {
	return new StringBuilder().append("PtaInvariant  [Id=").append(getId()).append(", Name=").append(getName())
		.append(",AllParameter=").append(AllParameter).append(", Pcc=").append(Pcc).append("]").toString();

    }

    public PtaInvariant copy() {
	PtaInvariant temp = new PtaInvariant();
	temp.setId(getId());
	temp.setName(getName());
	// Only id, name and a copy of the PCC are carried into the new invariant; getPcc() must be
	// non-null here or a NullPointerException is thrown.
	temp.setPcc(getPcc().copy());
	return temp;
    }

}
