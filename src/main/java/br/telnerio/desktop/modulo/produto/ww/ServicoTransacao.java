/*
 * Loads a service record into the service form, then rebuilds a Produto from the form when it is
 * saved. setIdBinding fills the tax combo, the output PIS/COFINS CST combo, price lists,
 * commission, license and IBS/CBS classification panels, and keeps the loaded base price in a
 * field. getObjeto reverses that mapping and fixes the record type to service. depoisGravar runs
 * after the save and, when cost and price management is active, compares the form price with the
 * loaded one to decide whether to generate a new price. Most branches depend on feature flags or
 * active modules.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoServico;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ProdutoClassificacaoTributariaRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

/**
 * Janela de transacao do cadastro de servicos.
 */
@SuppressWarnings("serial")
public class ServicoTransacao extends JanelaTransacao<ServicoView> {

    /**
     * Base price read in setIdBinding when cost and price management is active; depoisGravar
     * compares the typed price against it, and it stays null if no record was loaded.
     */
    private BigDecimal precoOriginalParaGestao;

	/**
	 * @param id
	 *            : identificador da janela.
	 * @param descricao
	 *            : descrição da janela.
	 */
    ServicoTransacao(String id, String descricao) {
        // The view and the business rule are set right after the parent constructor, so the
        // parent's own setup runs before they exist.
        super(id, descricao);

        setFormPanel(new ServicoView());
        setRegraNegocio(ProdutoRN.getInstance());
    }

	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		// The parent binding runs first; the rest of the method then overwrites individual form
		// fields with values that need conversion or feature checks.
		super.setIdBinding(id);
		Long produtoId = (Long) id;
    	// Permissions on the simple price-list panel are checked only when the per-branch price
    	// list feature is off; with it on, the per-branch panel is filled further down instead.
    	if(!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
    		getFormPanel().getPainelPautasPreco().verificaPermissoesPautaPreco(getModo());
    	}
        Produto obj = ProdutoRN.getInstance().buscarPorId(produtoId);

        if (obj != null) {
            TributacaoServico tributacaoServico;
        	String tributacao = obj.getTributacao();
            // A blank tax code is shown as TRIBUTADO, so an empty record still displays a valid
            // choice.
            if (tributacao.isEmpty()) {
                tributacaoServico = TributacaoServico.TRIBUTADO;
            } else {
                tributacaoServico = EnumUtils.getPorId(TributacaoServico.class, tributacao);
            }

            // A code that matches no TributacaoServico is put into the combo as its raw String,
            // and getObjeto accepts either form, so an unknown code is kept when the record is
            // saved again.
            if (tributacaoServico != null) {
                getFormPanel().getComboTributacao().setValor(tributacaoServico);
            } else {
                getFormPanel().getComboTributacao().setValor(tributacao);
            }
            
            ((ServicoView)getFormPanel()).getComboCstPisCofinsSaida().setValor(obj.getCstPis());
            
            // Removes from the output combo every CST whose getSaida() is false, except the one
            // stored on the product. Codes whose getSaida() is null or true stay, and a stored
            // non-output code stays so the saved value can still be displayed.
            for (CstPisCofins cstPisCofins : CstPisCofins.values()) {
            	if (cstPisCofins.getSaida() != null && !cstPisCofins.getSaida() 
            			&& (obj.getCstPis() == null || !cstPisCofins.equals(obj.getCstPis()))) {
            		((ServicoView)getFormPanel()).getComboCstPisCofinsSaida().removeItem(cstPisCofins);
            	}
            }
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            	getFormPanel().getPanelPautasPreco().setMapListaPorFilial(ProdutoPautaPrecoRN.getInstance().buscarListaPorIdProduto(obj.getId()));
            	getFormPanel().getPanelPautasPreco().atualizaTablePorFilial(Contexto.getInstance().getSessao().getIdFilial());
            } else {
            	getFormPanel().getPainelPautasPreco().setValoresParaComponentes(getModo(), obj);
            }
            // In mode 7 the code field is cleared, and getObjeto also drops the id in that mode.
            if (getModo() == 7) {
                getFormPanel().getTxtCodigo().setValor(null);
            }
            
            if (ComissaoRN.getInstance().isComissaoAtivaSistema()) {
	            getFormPanel().getEditComissao().getEditComissaoQuitacao().setValor(obj.getComissaoQuitacao());
	            getFormPanel().getEditComissao().getEditComissaoAPrazo().setValor(obj.getComissaoAPrazo());
	            getFormPanel().getEditComissao().getEditComissaoAVista().setValor(obj.getComissaoAVista());
	            getFormPanel().getEditComissao().getEditComissao().setValor(obj.getComissao());
	            // configuraCampos is called only in modes 1 and 7, after the four commission
	            // values have been filled.
	            if(getModo() == 1 || getModo() == 7) {
	            	getFormPanel().getEditComissao().configuraCampos();
	            }
            }
            
            if (ModuloManager.getInstance().isAtivo(Modulo.TELNERIO)) {
                getFormPanel().getPainelTelnerio().setIdServico(obj.getId());
            }

            // The base price comes from the rule layer rather than from the bound field and
            // replaces what is shown in the price field. That value is what depoisGravar compares
            // against later.
            if (isGestaoCustoPreco()) {
                precoOriginalParaGestao = ProdutoRN.getInstance().getPrecoBaseCadastroProduto(Contexto.getInstance().getSessao(), obj);
                getFormPanel().getTxtPrecoVenda().setValor(precoOriginalParaGestao);
            }

            ((ServicoView)getFormPanel()).getPanelClassificacaoTributariaIbsCbs().setListaClassificacaoTributaria(ProdutoClassificacaoTributariaRN.getInstance().buscarPorIdProduto(obj.getId()));
        }

        // The named component stays editable only in modes 7 and 0; in every other mode it is
        // disabled, even when no record was found.
        if (getModo() != 7 && getModo() != 0) {
            UtilDesktop.setEnableComponente(getFormPanel().getComponente(XorStringDecoderA.decode("")), false);
        }
	}
	
	@Override
	protected void depoisGravar() throws UnicoMensagemUsuarioException {
		// Runs after the parent save, so getObjetoGravado() already holds the saved record whose
		// id is used below.
		super.depoisGravar();

		if (isGestaoCustoPreco()) {
			// A missing original price counts as zero, so a service that was never loaded with a
			// price produces a new price as soon as any non-zero value is typed.
			if(precoOriginalParaGestao == null) precoOriginalParaGestao = BigDecimal.ZERO;
			// compareTo ignores scale: 10.0 against 10.00 gives 0 and no price is generated, while
			// 10.00 against 12.50 does generate one.
			if (precoOriginalParaGestao.compareTo(getFormPanel().getTxtPrecoVenda().getValor()) != 0) {
				try {
					PrecoProdutoRN.getInstance().gerarPrecoCadastroServico(Contexto.getInstance().getSessao(), getObjetoGravado().getId(), getFormPanel().getTxtPrecoVenda().getValor());
				} catch (Throwable e) {
					String erro = XorStringDecoderA.decode("");
					// User exceptions add their message and error code to the text; any other
					// throwable writes its stack trace to the system log and shows only the base
					// text.
					if (e instanceof UnicoMensagemUsuarioException) {
						erro += ((UnicoMensagemUsuarioException) e).getMensagemSemCodigo() + XorStringDecoderA.decode("");
						erro += ((UnicoMensagemUsuarioException) e).getCodigoErro() + XorStringDecoderA.decode("");
					} else {
						LogSistema.escreve(Log.ERRO, Util.getStackTrace(e));
					}
					MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), erro);
				}
			}
		}
	}

    /**
     * Checked fresh on every call, so setIdBinding and depoisGravar each read the current state of
     * the feature.
     */
    private boolean isGestaoCustoPreco() {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO);
    }

	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        // Starts from the object built by the parent and then overrides the fields whose form
        // values need conversion.
        Produto objeto = (Produto) super.getObjeto();

        // The combo may hold an enum (set from a known code) or a String (an unknown code kept in
        // setIdBinding); any other value saves an empty code.
        Object tributacao = getFormPanel().getComboTributacao().getValor();
        String idTributacao = "";
        if (tributacao instanceof TributacaoServico) {
            idTributacao = ((TributacaoServico) tributacao).getId();
        } else if (tributacao instanceof String) {
            idTributacao = (String) tributacao;
        }
        if (getModo() == 7) {
            objeto.setId(null);
        }

        if (ComissaoRN.getInstance().isComissaoAtivaSistema()) {
            objeto.setComissao(getFormPanel().getEditComissao().getEditComissao().getValor());
            objeto.setComissaoAVista(getFormPanel().getEditComissao().getEditComissaoAVista().getValor());
            objeto.setComissaoAPrazo(getFormPanel().getEditComissao().getEditComissaoAPrazo().getValor());
            objeto.setComissaoQuitacao(getFormPanel().getEditComissao().getEditComissaoQuitacao().getValor());
        }
        // Only the unit id is bound on the form, so the unit code is looked up from it and becomes
        // null when no unit matches.
        Unidademedida unidademedida = UnidademedidaRN.getInstance().buscarPorId(objeto.getIdUnidadeMedida());
        objeto.setUnidadeMedida(unidademedida != null ? unidademedida.getCodigo() : null);

        // Type and product type are always forced to service, whatever the bound object held.
        objeto.setTipo(TipoRegistroProduto.SERVICO);
        objeto.setTipoProduto(TipoProduto.SERVICOS);
        objeto.setTributacao(idTributacao);
        // The single output CST combo feeds both PIS and COFINS, so the two always get the same
        // code.
        objeto.setCstPis((CstPisCofins)((ServicoView) getFormPanel()).getComboCstPisCofinsSaida().getValor());
        objeto.setCstCofins((CstPisCofins)((ServicoView) getFormPanel()).getComboCstPisCofinsSaida().getValor());

        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
        	objeto.setPautasPreco(ProdutoRN.getInstance().getPrecosPautaFiliais(Contexto.getInstance().getSessao(), getFormPanel().getPanelPautasPreco().getMapListaPorFilial()));
        } else {
        	getFormPanel().getPainelPautasPreco().setValoresParaProduto(objeto);
        }

        if (ModuloManager.getInstance().isAtivo(Modulo.TELNERIO)) {
            ProdutoLicenca licencaSelecionada = (ProdutoLicenca) getFormPanel().getPainelTelnerio().getCbxLicenca().getSelectedItem();
            ProdutoLicenca licencaValidacaoCnpjSelecionada = (ProdutoLicenca) getFormPanel().getPainelTelnerio().getCbxLicencaValidacaoCNPJ().getSelectedItem();

            // Both prefixes are reset before the selections are read, so a combo with nothing
            // selected overwrites any prefix carried over from the loaded record.
            objeto.setPrefixoLicenca("");
            objeto.setPrefixoLicencaValidacaoCnpj("");

            if (licencaSelecionada != null) {
                objeto.setPrefixoLicenca(licencaSelecionada.getPrefixo());
            }

            if (licencaValidacaoCnpjSelecionada != null) {
                objeto.setPrefixoLicencaValidacaoCnpj(licencaValidacaoCnpjSelecionada.getPrefixo());
            }
        }

        // The IBS/CBS classification list is copied back without any feature check, matching
        // setIdBinding, which loads it for every record found.
        objeto.setListaClassificacaoTributariaIbsCbs(((ServicoView)getFormPanel()).getPanelClassificacaoTributariaIbsCbs().getListaClassificacaoTributaria());

        return objeto;
	}
}
