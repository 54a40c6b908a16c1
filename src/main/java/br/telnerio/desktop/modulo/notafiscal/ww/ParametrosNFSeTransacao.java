package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.documentosfiscais.util.GeradorCadeiaCertificado;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroNFSE;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;
import br.telnerio.commons.domain.regranegocio.ProvedorUnicoNfseParametroCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UtilJanelaProgresso;

import java.io.File;

import unnamed.XorStringDecoderA;

public class ParametrosNFSeTransacao extends JanelaTransacao<ParametrosNFSeView> {

	private final Long idFilial;
	private ModeloNfse modeloNfseAnterior;

	public ParametrosNFSeTransacao(Long idFilial) throws UnicoMensagemUsuarioException {
		super(null, XorStringDecoderA.decode(""));
		setFormPanel(new ParametrosNFSeView());
		setRegraNegocio(FilialRN.getInstance());
		this.idFilial = idFilial;
		// Mode 1 is set before setIdBinding so the view is loaded in that mode; the null argument
		// is ignored by the override.
		setModo(1);
		setIdBinding(null);
	}

	@Override
	public void setIdBinding(final Object idBinding) throws UnicoMensagemUsuarioException {
		super.setIdBinding(null);
		Object objeto;
		// Always loads the branch from idFilial; the model read here is kept in modeloNfseAnterior
		// so depoisGravar can detect a change to NFSE_NACIONAL.
		objeto = FilialRN.getInstance().buscarPorIdLazy(idFilial);
		modeloNfseAnterior = ((Filial) objeto).getParametroNFSE().getModeloNfse();
		getFormPanel().populaView(((Filial) objeto).getParametroNFSE());
		getFormPanel().configuraCampos(((Filial) objeto).getParametroNFSE().getModeloNfse());
		// The provider parameter table is filled only when a provider is set; otherwise it keeps
		// its current rows.
		if (((Filial) objeto).getParametroNFSE().getProvedorUnicoNfse() != null) {
			getFormPanel().getTableParametros().setFonteDados(ProvedorUnicoNfseParametroCommonRN.getInstance().buscarParametrosPorProvedor(((Filial) objeto).getId(), ((Filial) objeto).getParametroNFSE().getProvedorUnicoNfse()));
			getFormPanel().getTableParametros().fireTableDataChanged();
		}
	}

	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		// Builds the object to save from a freshly loaded branch: the form's ParametroNFSE from
		// super.getObjeto plus the provider parameter rows edited in the table, attached with the
		// NFS-e update flag set.
		Object objeto = FilialRN.getInstance().buscarPorIdLazy(idFilial);
		((Filial) objeto).setAtualizaParametrosNfse(true);
		ParametroNFSE parametro = (ParametroNFSE) super.getObjeto();
		parametro.setParametrosProvedorNfse(getFormPanel().getTableParametros().getFonteDados());
		((Filial)objeto).setParametroNFSE(parametro);
		return ((AbstractPojo) objeto);
	}

	@Override
	protected void gravarObjeto(int modo, AbstractPojo objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
		((Filial) objeto).setNaoGravarListas(true);
		FilialRN.getInstance().gravar(modo, (Filial) objeto, true, sessao);
	}

	@Override
	protected void depoisGravar() throws UnicoMensagemUsuarioException {
		super.depoisGravar();
		// Reloads the saved branch into the session context first, because the model checks below
		// read it from Contexto.
		atualizaContextoFilial(FilialRN.getInstance().buscarPorId(idFilial));
		if (Contexto.getInstance().getFilial().getParametroNFSE().getModeloNfse().equals(ModeloNfse.G2KA)) {
			AtualizaCodigoTOMCidades.atualiza();
			// For G2KA, a missing database is created and filled from a script file; if that file
			// is absent, the step ends with a user message.
			if (!SGBDManager.getInstance().existeDataBase(XorStringDecoderA.decode(""))) {
				File banco = new File(Util.getArquivo(XorStringDecoderA.decode("")) + Util.fileSeparator + XorStringDecoderA.decode(""));
				if (!banco.exists()) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				} else {
					SGBDManager.getInstance().criarDataBase(XorStringDecoderA.decode(""));
					Util.conectaBase(XorStringDecoderA.decode(""));
					ConnectionSql.executaScript(banco);
					// The connection points at the new database only while the script runs, and
					// conectaBase is then called with null.
					Util.conectaBase(null);
				}
			}
		} else if (Contexto.getInstance().getFilial().getParametroNFSE().getModeloNfse().equals(ModeloNfse.UNICO)){
			AtualizaCodigoTOMCidades.atualiza();
		}
		NfseManagerView.getInstance().destroiInstanciaNfseNacional();

		// The certificate chain is generated in a progress window only when the model changes to
		// NFSE_NACIONAL; saving a branch that already used it skips this.
		if (ModeloNfse.NFSE_NACIONAL.equals(((Filial) getObjetoGravado()).getParametroNFSE().getModeloNfse()) && !ModeloNfse.NFSE_NACIONAL.equals(modeloNfseAnterior)) {
			new UtilJanelaProgresso<Void>(() -> {
				GeradorCadeiaCertificado.gerar();
				return null;
			}, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false).iniciar();
		}
	}

}
