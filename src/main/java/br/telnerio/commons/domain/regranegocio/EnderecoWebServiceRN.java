/*
 * Loads web service addresses from an XML file and looks them up again. importarArquivo turns the
 * XML into an ArquivoWebService tree, makes one EnderecoWebService row for each ambiente,
 * autorizadora and servico, then replaces the stored rows of the file's tipo with those rows.
 * buscarLink reads one row back through the DAO by tipo, ambiente, estado and servico. Persistence
 * goes through the EnderecoWebServiceDAO handed to the superclass.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.EnderecoWebServiceDAO;
import br.telnerio.commons.domain.pojo.EnderecoWebService;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoServicoWebService;
import br.telnerio.commons.domain.pojo.importacao.arquivowebservice.Ambiente;
import br.telnerio.commons.domain.pojo.importacao.arquivowebservice.ArquivoWebService;
import br.telnerio.commons.domain.pojo.importacao.arquivowebservice.Autorizadora;
import br.telnerio.commons.domain.pojo.importacao.arquivowebservice.Servico;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class EnderecoWebServiceRN extends AbstractRegraNegocio<EnderecoWebService, EnderecoWebServiceDAO> {

	public EnderecoWebServiceRN() {
		super(new EnderecoWebServiceDAO());
	}

	public void importarArquivo(Sessao sessao, InputStream inputStream) throws UnicoMensagemUsuarioException {
		String xml = Util.inputStream2String(inputStream);
		// XStreamUtil maps the XML onto ArquivoWebService; a null result makes the whole import do
		// nothing.
		ArquivoWebService ret = (ArquivoWebService) XStreamUtil.toObject(xml, null, false, new Class[] { ArquivoWebService.class });

		if (ret != null) {
			List<EnderecoWebService> list = new ArrayList<>();

			// Each leaf servico yields one row, so 2 ambientes with 3 autorizadoras of 4 links
			// each give 24 rows. Every row is stamped with the file-level tipo.
			for (Ambiente ambiente : ret.getAmbientes()) {
				for (Autorizadora aut : ambiente.getListaAutorizadoras()) {
					for (Servico servico : aut.getLinks()) {
						EnderecoWebService ws = new EnderecoWebService();
						ws.setTipo(ret.getTipo());
						// The ambiente text from the XML is matched to a TipoAmbiente constant by
						// a field that EnumUtils.getPorCampo looks up.
						ws.setAmbiente((TipoAmbiente) EnumUtils.getPorCampo(TipoAmbiente.class, XorStringDecoderB.decryptWithFixedKey(""),  ambiente.getTipo()));
						ws.setEstados(aut.getEstados());
						ws.setServico(servico.getId());
						ws.setLink(servico.getLink());

						list.add(ws);
					}
				}
			}

			// Deleting before saving makes the import a full replace for this tipo. When the file
			// yields no rows the delete is skipped, so the existing addresses of that tipo stay.
			if (!Util.listNullOrEmpty(list)) {
				getDao().excluirPorTipo(sessao, ret.getTipo());
				this.gravarLista(0, list, sessao);
			}

		}
	}

	/**
	 * Returns null when the DAO finds no matching row; otherwise returns that row's stored link.
	 */
	public String buscarLink(TipoServicoWebService tipoServico, TipoAmbiente ambiente, String estado, String servico) {
		String link = null;

		EnderecoWebService obj = getDao().buscarPorTipoEstadoServico(tipoServico, ambiente, estado, servico);		
		if (obj != null) {
			link = obj.getLink();
		}

		return link;
	}

	public static EnderecoWebServiceRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(EnderecoWebServiceRN.class);
	}

}
