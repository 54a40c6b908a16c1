/*
 * Applies display rules for tax item fields to a form. The two public methods ask
 * ControleAcaoComponenteItemTributavel for a list of AcaoComponenteItemTributavel, one for
 * products and one for services, adding the branch and user from Contexto. They then pass that
 * list to alterarComportamentoComponentes. That method applies each action to the Swing component
 * mapped to its TipoComponenteItemTributavel in the caller's map. The boolean that comes back says
 * whether any component's visibility actually changed.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.SaldoFiscalBaixa;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoComponenteItemTributavel;
import br.telnerio.commons.domain.pojo.notafiscal.AcaoComponenteItemTributavel;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelInterface;
import br.telnerio.commons.domain.regranegocio.notafiscal.ControleAcaoComponenteItemTributavel;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoLoteComponente;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextField;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTextField;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComponent;

public class ControleAcaoComponenteItemTributavelForm
{
    /**
     * Created on the first getInstance call. It holds no fields, so every caller shares the same
     * stateless object.
     */
    private static ControleAcaoComponenteItemTributavelForm instance;

    /**
     * Retorna a instância responsável pela lógica
     * 
     * @return singleton
     */
    public static ControleAcaoComponenteItemTributavelForm getInstance()
    {
        if (instance == null)
        {
            instance = new ControleAcaoComponenteItemTributavelForm();
        }
        return instance;
    }

    /**
     * Forwards every argument, plus the current filial and usuario, to the product rules. Returns
     * true only when at least one mapped component was shown or hidden.
     */
    public boolean atualizarComponentesProduto(HashMap<TipoComponenteItemTributavel, JComponent> listaComponentes, ParametrosNotaFiscalInterface parametrosNotaFiscal, Long idProdutoSelecionado, Long idEntidadeProdutoSelecionado, boolean flagProdutoDisponivel, Long idLocalOrigem, int decimaisQuantidade, int motivoBaixaSaidaEstoque, TipoNotaFiscal tipoNotaFiscal, String nomeProdutoSelecionado, Entidade entidadeFilial,
            boolean notaFilialPermiteAlterarPrecoUnitario, SaldoFiscalBaixa saldoFiscalBaixaSelecionada, int modoTela, TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal, boolean possuiControleOrdemServico, Long idLoteSelecionado, Long idLocalSelecionado, String nomeLoteSelecionado, String informacoesControleOS,
            ItemTributavelInterface itemTributavel)
    {
        boolean houveAlteracaoVisibilidade = alterarComportamentoComponentes(ControleAcaoComponenteItemTributavel.getInstance().atualizarListaAcaoComponentesProduto(parametrosNotaFiscal, idProdutoSelecionado, idEntidadeProdutoSelecionado, flagProdutoDisponivel, idLocalOrigem, decimaisQuantidade, motivoBaixaSaidaEstoque, tipoNotaFiscal, nomeProdutoSelecionado, entidadeFilial, notaFilialPermiteAlterarPrecoUnitario, saldoFiscalBaixaSelecionada, modoTela,
                tipoEmissaoNotaFiscal, possuiControleOrdemServico, idLoteSelecionado, idLocalSelecionado, nomeLoteSelecionado, informacoesControleOS, Contexto.getInstance().getFilial(),
                Contexto.getInstance().getUsuario(), itemTributavel), listaComponentes);
        return houveAlteracaoVisibilidade;
    }

    /**
     * Same flow for services, where dadosComponente is the type-to-component map that the actions
     * are applied to.
     */
    public boolean atualizarComponentesServico(HashMap<TipoComponenteItemTributavel, JComponent> dadosComponente, boolean flagUtilizaERP, Long idNatureza, Long idModeloNotaFiscal, Long idEntidade, boolean exibirImpostosMunicipio, TipoNotaFiscal tipoNotaFiscal, String strCodigoServicoSelecionado, String strNomeServicoSelecionado, ItemTributavelInterface itemSelecionado, Long idOperacaoNotaFiscal,
            int modoTela)
    {
        boolean houveAlteracaoVisibilidade = alterarComportamentoComponentes(ControleAcaoComponenteItemTributavel.getInstance().atualizarListaAcaoComponentesServico(flagUtilizaERP, idNatureza, idModeloNotaFiscal, idEntidade, exibirImpostosMunicipio, tipoNotaFiscal, strCodigoServicoSelecionado, strNomeServicoSelecionado, Contexto.getInstance().getFilial(), Contexto.getInstance().getUsuario(), itemSelecionado, idOperacaoNotaFiscal, modoTela), dadosComponente);
        return houveAlteracaoVisibilidade;
    }

    /**
     * Handles actions in list order. If two actions name the same type, the later one's settings
     * win. The flag only ever goes from false to true, and changes to enabled state, decimals or
     * value never set it.
     */
    private boolean alterarComportamentoComponentes(List<AcaoComponenteItemTributavel> listaAcoes, HashMap<TipoComponenteItemTributavel, JComponent> listaComponentes)
    {
        boolean houveAlteracaoVisibilidade = false;
        JComponent componente;
        for (AcaoComponenteItemTributavel acaoAtual : listaAcoes)
        {

            componente = listaComponentes.get(acaoAtual.getTipoComponente());
            // Actions whose type has no component in the map are skipped, so the map may hold only
            // the fields the screen actually has.
            if (componente == null)
            {
                continue;
            }
            // Visibility is touched only when it differs from the action. For example, a visible
            // field with visivel=true is left alone and does not set the flag.
            if (componente.isVisible() != acaoAtual.isVisivel())
            {
                componente.setVisible(acaoAtual.isVisivel());
                houveAlteracaoVisibilidade = true;
                // The separate display returned by getTextDisplay is kept in step with the prompt
                // field, but only when that display exists.
                if (componente instanceof UnicoPromptTextField)
                {
                    UnicoTextField tx = ((UnicoPromptTextField) componente).getTextDisplay();
                    if (tx != null)
                    {
                        tx.setVisible(acaoAtual.isVisivel());
                    }
                }
            }

            if (componente.isEnabled() != acaoAtual.isHabilitado())
            {
                componente.setEnabled(acaoAtual.isHabilitado());
            }

            // A null decimais or null numeric behaviour leaves the field's current setting as it
            // is.
            if (componente instanceof UnicoNumberField)
            {
                if (acaoAtual.getDecimais() != null)
                {
                    ((UnicoNumberField) componente).setCasasDecimais(acaoAtual.getDecimais());
                }

                if (acaoAtual.getComportamentoCampoNumerico() != null)
                {
                    ((UnicoNumberField) componente).setComportamentoAtual(acaoAtual.getComportamentoCampoNumerico().getId());
                }
            }

            // Pesavel is a plain boolean, so every action that reaches a quantity field overwrites
            // it.
            if (componente instanceof UnicoQuantidadeField)
            {

                ((UnicoQuantidadeField) componente).setPesavel(acaoAtual.isPesavel());
            }

            if (componente instanceof UnicoLoteComponente)
            {
                ((UnicoLoteComponente) componente).setPermitirLoteVencido(acaoAtual.isPermiteBaixarLoteVencido());
            }
            // A null maximum length keeps the field's current limit.
            if (componente instanceof UnicoTextField && acaoAtual.getTamanhoMaximoTexto() != null)
            {
                ((UnicoTextField) componente).setTamanhoMaximo(acaoAtual.getTamanhoMaximoTexto());
            }

            // Clearing runs after all settings are applied. If a component matches more than one
            // type, only the first matching branch runs: zero for number fields, an empty string
            // for text fields, otherwise null. Components of none of these types keep their value.
            if (acaoAtual.isLimparCampo())
            {

                if (componente instanceof UnicoNumberField)
                {
                    ((UnicoNumberField) componente).setValor(BigDecimal.ZERO);

                }
                else if (componente instanceof UnicoTextField)
                {
                    ((UnicoTextField) componente).setValor("");
                }
                else if (componente instanceof UnicoFormComponent)
                {
                    ((UnicoFormComponent) componente).setValor(null);
                }
            }

        }

        return houveAlteracaoVisibilidade;
    }
}
