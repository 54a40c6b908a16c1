/*
 * Maps MDF-e menu program codes to new window instances, and adds one extra patch only under a
 * narrow condition. getPrograma builds a fresh window for a recognised code and passes it, with
 * the code, to getChamadaMenu. getModulo ties these entries to Modulo.MANIFESTO, and
 * carregarPatchs appends to a list the caller owns.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.modulo.expedicao.ww.MeioTransporteWW;
import br.telnerio.desktop.modulo.manifesto.ww.ManifestoDocumentoWW;
import br.telnerio.desktop.modulo.manifesto.ww.ParametrosMdfeTransacao;
import br.telnerio.desktop.modulo.manifesto.ww.SerieManifestoDocumentoWW;
import br.telnerio.desktop.modulo.notafiscal.patches.ActionEncerrarMdfe;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

import unnamed.XorStringDecoderA;

public class ModuloManifestoDesktop implements InterfaceModuloDesktop
{

	@Override
	public ChamadaMenu getPrograma(int codigoPrograma)
			throws UnicoMensagemUsuarioException
	{
		Janela programa = null;
		// There is no default branch, so an unlisted code such as 999 leaves programa null, and
		// that null is still passed on to getChamadaMenu instead of returning early.
		switch (codigoPrograma)
		{
			case 224 :
			{
				programa = new ManifestoDocumentoWW();
				break;
			}

			case 137 :
			{
				programa = new MeioTransporteWW();
				break;
			}
			// Séries do MDFe
			case 1000021 :
			{
				programa = new SerieManifestoDocumentoWW();
				break;
			}
			//Parâmetros do MDFe

			case 1000022 :
			{
				// The parameters window is bound to the id of the branch that is current in
				// Contexto when this code is resolved, not when the module object is created.
				programa = new ParametrosMdfeTransacao(Contexto.getInstance().getFilial().getId());
				break;
			}
		}
		return getChamadaMenu(codigoPrograma, programa, null);
	}

	@Override
	public Modulo getModulo()
	{
		return Modulo.MANIFESTO;
	}

	@Override
	public void carregarPatchs(List<PatchModel> lista)
	{
		// The patch is added only when both tests hold: the CNPJ, after Util.apenasNumeros, equals
		// a decoded string constant, and the branch's MDF-e environment is HOMOLOGACAO. Calling
		// equals on the enum constant keeps a null environment value from throwing here.
		if(Util.apenasNumeros(Contexto.getInstance().getFilial().getCnpj()).equals(XorStringDecoderA.decryptWithFixedKey("")) && TipoAmbiente.HOMOLOGACAO.equals(Contexto.getInstance().getFilial().getParametroMDFE().getTipoAmbienteMdfe())){
			
			
			
			lista.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), new ActionEncerrarMdfe()));
			
		}	
		
	}
	
	

}
