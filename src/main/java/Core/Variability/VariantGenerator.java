package Core.Variability;

import Core.ModelConverter.ModelConvFtaTa;

import Model.Fta.FtaModel;
import Model.Uppaal.UpModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Derives the product models of an FTA.
 */
public class VariantGenerator {

	/**
	 * Returns one UPPAAL model per configuration, in the order of the configurations.
	 */
	public List<UpModel> createVariantsOfFta(FtaModel fta, List<Map<String, Boolean>> configurations) {
		ModelConvFtaTa converter = new ModelConvFtaTa();
		List<UpModel> variants = new ArrayList<>();
		for (Map<String, Boolean> configuration : configurations)
			variants.add(converter.createSingleUpModelFromFta(fta, true, configuration));
		return variants;
	}
}
