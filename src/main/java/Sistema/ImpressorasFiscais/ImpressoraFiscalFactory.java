/*
 * Maps a configured ECF model to a new printer driver instance on each call. The model id is
 * stored on pdvControl before the switch, so it is recorded even when no case matches. A null
 * model, or a model with no case, yields null.
 */
package Sistema.ImpressorasFiscais;

import Sistema.Control.PdvControl;

import evdemex.ModeloEcf;

/**
 * Abstrai a criação das classes que representam as Impressoras Fiscais
 *
 */
public class ImpressoraFiscalFactory {

	public static ImpressoraFiscal getImpressoraFiscal(PdvControl pdvControl, ModeloEcf modeloEcf) {

		// No id is recorded for a null model.
		if (modeloEcf == null) {
			return null;
		}
		
		pdvControl.setNumeroFactoryEcf(modeloEcf.getId());

		switch (modeloEcf) {
			case SEM_IMPRESSORA:	
				return new ImpressoraFiscalSemImpressora();
			case NCR:
				return new ImpressoraFiscalNCR();
			case SWEDA:
				return new ImpressoraFiscalSweda();
			case BEMATECH:
				return new ImpressoraFiscalBematech();
			case BEMATECH_CV0909:
				return new ImpressoraFiscalBematechConvenio0909();
			case DATAREGIS:
				return new ImpressoraFiscalDataregis();
			case EPSON:
				return new ImpressoraFiscalEpson();
			case EPSON_CV0909:
				return new ImpressoraFiscalEpsonConvenio0909();
			case URANO:
				return new ImpressoraFiscalUrano();
			case PERTO:
				return new ImpressoraFiscalPerto();
			case TELLEVIA:
				return new ImpressoraFiscalTellevia();
			case TELLEVIA_FRAMEWORK:
				return new ImpressoraFiscalTelleviaFramework();
			case TELLEVIA_MATRICIAL:
				return new ImpressoraFiscalTelleviaMatricial();
			case BEMATECH_MATRICIAL:
				return new ImpressoraFiscalBematechMatricial();
			// Uses the same driver class as BEMATECH_MATRICIAL.
			case YANCO_MATRICIAL:
				return new ImpressoraFiscalBematechMatricial();
			case ZPM:
				return new ImpressoraFiscalZPM();
			case TERMOPRINTER:
				return new ImpressoraFiscalTermoprinter();
			case MECAF_OEM_MATRICIAL:
				return new ImpressoraFiscalMecafOEM();
			case SWEDA_MATRICIAL:
				return new ImpressoraFiscalSwedaMatricial();
			case ELGIN_DLL:
				return new ImpressoraFiscalElginDll();
			// Both debug models share one driver class.
			case DEBUG:
			case DEBUG_COM_LICENCA:
				return new ImpressoraFiscalDebug();
			case NFCE:
				return new ImpressoraDocumentoEletronico();
			case TELLEVIA_FRAMEWORK_CV0909:
				return new ImpressoraFiscalTelleviaFrameworkConvenio0909();
		}

		// Reached by any model constant without a case above, so callers must handle null.
		return null;
	}
}
