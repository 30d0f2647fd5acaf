/*
 * Builds encoded copies of a parametric timed automaton model in which reaching one location of
 * one automaton is tied to the clock "clock_yy" and the parameter "para_c", whose single value is
 * c. encodeforEFmin and the fallback of encodeforEFmax put the constraint into that location's
 * invariant through encodeforEF. encodeforEFmax otherwise puts "clock_yy>=para_c" on the guards of
 * the location's incoming transitions. Each encoding registers the clock and the parameter on the
 * model returned by copy(). setClockValueforEncoding then replaces the value of "para_c" in place,
 * so one encoded model can be checked with another bound.
 */
package Core.TsGenerator;

import Model.Pta.PtaInvariant;
import Model.Pta.PtaLocation;
import Model.Pta.PtaModel;
import Model.Pta.PtaPCC;
import Model.Pta.PtaParameter;
import Model.Pta.PtaSystem;
import Model.Pta.PtaTransition;
import Model.Pta.PtaTransitionGuard;
import Model.Pta.PtaValue;
import Model.Shared.ClockConstraint;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EncodingPta {
    
	/**
	 * Edits the location chosen by automaton and location index, both passed straight to List.get.
	 * For operator "<=" and c=5 it builds the string "clock_yy<=para_c" and a parameter "para_c"
	 * with the single value "5".
	 */
	private PtaModel encodeforEF(PtaModel pta_model, int automaton, int location, 
			String operator, int c) {
        /*
        Encoding of a location: Adding a clock constraint for the encoding to the invariant 
        of the location 
        */
		
        // creates a PCC object with the new parameter guard and adds it to the already existing invariant 
        // of the location (if present)
        ClockConstraint clockConstraint = new ClockConstraint();
        clockConstraint.setClockConstraintString("clock_yy"+operator+"para_c");
        clockConstraint.setClockname("clock_yy");
        clockConstraint.setOperator(operator);
        clockConstraint.setValue("para_c");
        
        PtaParameter ptaParameter = new PtaParameter();
        
        // All edits below go to the model returned by copy(), and that model is what the method
        // returns.
        PtaModel pta_model_temp = pta_model.copy();
        
        PtaPCC pcc = new PtaPCC();
        
        ptaParameter.setName("para_c");
        PtaValue value = new PtaValue();
        value.setValue(""+c);
        List<PtaValue> values = new ArrayList<>();
        
        values.add(value);
        ptaParameter.setValues(values);
        pcc.setParameter(ptaParameter);
        pcc.setValues(values);
        
        List<ClockConstraint> ccs = new ArrayList<>();
        ccs.add(clockConstraint);
        pcc.setClockConstraints(ccs);
        
        List<PtaParameter> parameters = new ArrayList<>();
        parameters.add(ptaParameter);
        
        PtaInvariant invariant = new PtaInvariant();
        invariant.setPcc(pcc);
        // A location without an invariant gets a fresh invariant whose guard string is just the
        // new constraint.
        if (pta_model_temp.getAutomata().get(automaton).getLocations().get(location).getInvariant() == null) {
        pta_model_temp.getAutomata().get(automaton).getLocations().get(location).setInvariant(invariant);
        pcc.setTransitionGuardString(clockConstraint.getClockConstraintString());
        }
        else {
        	// An existing invariant keeps its constraints, and the new parameter and constraint
        	// are appended to its lists. A guard string "x<=3" becomes "x<=3&clock_yy<=para_c",
        	// and a null string becomes "&clock_yy<=para_c".
        	PtaInvariant inv = pta_model_temp.getAutomata().get(automaton).getLocations().get(location).getInvariant();
        	inv.getPcc().getAllParameter().add(ptaParameter);
        	inv.getPcc().getClockConstraints().add(clockConstraint);
        	String guard = "";
        	if(inv.getPcc().getTransitionGuardString()!= null) {
        		guard = inv.getPcc().getTransitionGuardString();
        	}
        	inv.getPcc().setTransitionGuardString(guard+"&"+clockConstraint.getClockConstraintString());
        }
        
        // The clock and parameter must be declared in the model's lists so the constraint refers
        // to known names.
        pta_model_temp.getClocks().add(clockConstraint.getClockname());
        pta_model_temp.getParameter().add(ptaParameter);
        
        return pta_model_temp;
        
    }
	
	/**
	 * Mutates and returns the same model instance. Every parameter named "para_c" receives the
	 * same one-element list holding c as a string. A model without such a parameter is returned
	 * unchanged.
	 */
	public PtaModel setClockValueforEncoding(PtaModel pta_model, int c) {
        
        PtaValue value = new PtaValue();
        value.setValue(""+c);
        List<PtaValue> values = new ArrayList<>();
        values.add(value);
        
        // Only the name is matched, so this works on any model that passed through one of the
        // encode methods.
        for(PtaParameter para : pta_model.getParameter()) {
        	if("para_c".equals(para.getName())) {
        	para.setValues(values);
        	}
        }        
        return pta_model;
    }
	
	/**
	 * Forces the clock to be at least para_c when the location is entered, by guarding the
	 * transitions that lead into it.
	 */
	public PtaModel encodeforEFmax(PtaModel pta_model, int automaton, int location, int c) {
		
		String operator = ">=";
		//creates a ParmeterClockConstraint for a Transition
		ClockConstraint clockConstraint = new ClockConstraint();
        clockConstraint.setClockConstraintString("clock_yy"+operator+"para_c");
        clockConstraint.setClockname("clock_yy");
        clockConstraint.setOperator(operator);
        clockConstraint.setValue("para_c");
        
        PtaParameter ptaParameter = new PtaParameter();
        
        PtaModel pta_model_temp = pta_model.copy();
        
        PtaPCC pcc = new PtaPCC();
        
        ptaParameter.setName("para_c");
        PtaValue value = new PtaValue();
        value.setValue(""+c);
        List<PtaValue> values = new ArrayList<>();
        
        values.add(value);
        ptaParameter.setValues(values);
        pcc.setParameter(ptaParameter);
        pcc.setValues(values);
        
        List<ClockConstraint> ccs = new ArrayList<>();
        ccs.add(clockConstraint);
        pcc.setClockConstraints(ccs);
        
        List<PtaParameter> parameters = new ArrayList<>();
        parameters.add(ptaParameter);
        
        PtaTransitionGuard transitionGuard = new PtaTransitionGuard();
        transitionGuard.setParametricClockConstraints(pcc);
        transitionGuard.getParametricClockConstraints().setTransitionGuardString(clockConstraint.getClockConstraintString());
           
        // Locations are matched by name, because transitions store the names of their source and
        // target and not the locations themselves.
        List<PtaLocation> locations = pta_model_temp.getAutomata().get(automaton).getLocations();
        
        boolean foundTransition = false;
        
        //checks if there are edges pointing to the location (self loops are ignored)
        for (PtaLocation ptaLocation : locations) {
            List<PtaTransition> transitions = ptaLocation.getTransitions();
            for (PtaTransition ptaTransition : transitions) {
                String targetName = ptaTransition.getTargetName();
                // A transition counts only if it targets the chosen location from a different
                // location. A self loop stays inside the location, so it is not an entry into it.
                String locationName = locations.get(location).getName();
                if (Objects.equals(targetName, locationName) && !Objects.equals(targetName, ptaTransition.getSourceName()))
                {
                	foundTransition = true;
                	// An existing guard keeps its text and gets "&clock_yy>=para_c" appended, in
                	// the same way as an invariant in encodeforEF.
                	if(ptaTransition.getTransitionGuard() != null) {
                		String guard = "";
                		if(ptaTransition.getTransitionGuard().getParametricClockConstraints().getTransitionGuardString() != null) {
                			guard = ptaTransition.getTransitionGuard().getParametricClockConstraints().getTransitionGuardString();
                		}
                		ptaTransition.getTransitionGuard().getParametricClockConstraints().setTransitionGuardString(guard+"&"+clockConstraint.getClockConstraintString());
                		// As for an invariant, the constraint and parameter join the guard's lists;
                		// a guard of features alone has no constraint list yet.
                		PtaPCC guardPcc = ptaTransition.getTransitionGuard().getParametricClockConstraints();
                		if(guardPcc.getClockConstraints() == null) {
                			guardPcc.setClockConstraints(new ArrayList<>());
                		}
                		guardPcc.getClockConstraints().add(clockConstraint);
                		guardPcc.getAllParameter().add(ptaParameter);
                	}
                	else {
                		// An unguarded incoming transition takes the guard built above, whose
                		// string is the bare constraint.
                		ptaTransition.setTransitionGuard(transitionGuard);
                	}
                } 
            }
        }
        // The call starts again from the caller's model with the invariant encoding and ">=", so
        // nothing prepared on the copy here is used.
        if (!foundTransition ) {
        	//no incoming transition: encode the location by its invariant instead
        	return encodeforEF(pta_model, automaton, location, ">=", c);
        }
        // The clock and parameter are registered only when at least one transition was guarded;
        // the fallback registers them itself.
        pta_model_temp.getClocks().add(clockConstraint.getClockname());
        pta_model_temp.getParameter().add(ptaParameter);
        
        return pta_model_temp;
        
    }
	/**
	 * Bounds the time in the location from above through its invariant, "clock_yy<=para_c".
	 */
	public PtaModel encodeforEFmin(PtaModel pta_model, int automaton, int location, int c) {
		return encodeforEF(pta_model, automaton, location, "<=", c);
	}

}
