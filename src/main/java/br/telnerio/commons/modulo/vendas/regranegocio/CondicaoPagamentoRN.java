/*
 * Business rules for payment conditions on top of the inherited DAO. It covers lookups by typed
 * description, installment count, prazos text and change marker, adjusts prices by a condition's
 * factor, and validates typed prazos. buscaIdCondicaoPagtoXmlNfe turns an imported invoice's
 * duplicates into a prazos string, matches it through buscarPorPrazos, and falls back to
 * buscarCondicaoAVista.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.regranegocio.CondicaoPagamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;

import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.util.Util;
import java.math.BigDecimal;
import java.math.RoundingMode;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DuplicataNFE;
import br.telnerio.commons.core.sistema.Sessao;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.stream.Collectors;

public class CondicaoPagamentoRN extends CondicaoPagamentoCommonRN {

    public static CondicaoPagamentoRN getInstance() {
        // Shared instance held by PoolRegraNegocio instead of a new one per use.
        return PoolRegraNegocio.getInstance().getRegraNegocio(CondicaoPagamentoRN.class);
    }

    public List<CondicaoPagamento> buscaListaCondicaoDigitada(String condicaoDigitada) {
        String condicao = Util.removerAcentos(condicaoDigitada);
        // Loads every condition and filters in memory, comparing accent-stripped descriptions
        // while ignoring case, so several matches can come back.
        return getDao().buscarLista().stream().filter(c -> Util.removerAcentos(c.getDescricao()).equalsIgnoreCase(condicao))
                .collect(Collectors.toList());
    }

    public CondicaoPagamento buscarPorParcelas(int valor, EscopoCondicaoPagamento escopoCondicaoPagamento, EscopoCondicaoPagamento escopoCondicaoPagamento2) {
        // Both escopo arguments are dereferenced and must be non-null. The second condition
        // accepts any of the two escopo ids.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, escopoCondicaoPagamento.getId(), escopoCondicaoPagamento2.getId()));
    }

    /** Condicoes alteradas depois da ultima sincronizacao (marca de tempo em milissegundos); sem ela, todas. */
    public List<CondicaoPagamento> buscaListaCondicaoPagamentoEnviarEcommerce(Long dataUltimaSincronizacao) {
        if (dataUltimaSincronizacao == null) {
            return getDao().buscarLista();
        }
        // MAIOR_QUE is strict, so a condition whose marker equals the stored value exactly is not
        // returned.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, dataUltimaSincronizacao));
    }

    public CondicaoPagamento buscarPorPrazos(String prazos) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, prazos));
    }

    public CondicaoPagamento buscarPorParcelas(int valor, EscopoCondicaoPagamento escopoCondicaoPagamento, EscopoCondicaoPagamento escopoCondicaoPagamento2, EscopoCondicaoPagamento escopoCondicaoPagamento3) {
        // Three-escopo variant of the lookup above; every escopo argument must be non-null.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, escopoCondicaoPagamento.getId(), escopoCondicaoPagamento2.getId(), escopoCondicaoPagamento3.getId()));
    }

    /** Preço ajustado pelo fator (acréscimo ou desconto) da condição de pagamento. */
    public BigDecimal calcularPrecoPorCondicaoPagamento(Long idCondicaoPagamento, BigDecimal preco) {
        // A null or zero id, or a null price, returns the price unchanged.
        if (Util.longNullOuZero(idCondicaoPagamento) || preco == null) {
            return preco;
        }
        CondicaoPagamento condicao = buscarPorId(idCondicaoPagamento);
        // A missing condition, a null factor or a factor of zero or below also leaves the price
        // unchanged.
        if (condicao == null || condicao.getFator() == null || condicao.getFator().compareTo(BigDecimal.ZERO) <= 0) {
            return preco;
        }
        // The result keeps the price's scale but never fewer than 2 decimals: 10.5 comes back with
        // two places, 1.234 with three.
        int escala = Math.max(preco.scale(), 2);
        if (condicao.getFator().compareTo(BigDecimal.ONE) > 0) {
            // A factor above one is a multiplier: 1.10 on 100.00 gives 110.00.
            return condicao.getFator().multiply(preco).setScale(escala, RoundingMode.HALF_DOWN);
        } else if (condicao.getFator().compareTo(BigDecimal.ONE) < 0) {
            // A factor below one is a rate that is subtracted: 0.05 on 100.00 gives 100.00 − 5.00
            // = 95.00. A factor of exactly one falls through unchanged.
            return preco.subtract(condicao.getFator().multiply(preco).setScale(escala, RoundingMode.HALF_DOWN));
        }
        return preco;
    }

    /** A condição de pagamento à vista ativa (sem parcelas a prazo). */
    public Long buscarCondicaoAVista() {
        // Returns the first match in the order buscarLista yields them, or null if no active
        // condition has at most one installment and a zero average term.
        for (CondicaoPagamento condicao : buscarLista()) {
            if (!condicao.isInativo() && condicao.getQuantidadeParcelas() <= 1 && condicao.getPrazoMedio() == 0) {
                return condicao.getId();
            }
        }
        return null;
    }


    /**
     * Condicao de pagamento da nota importada do XML: os prazos em dias da emissao a cada vencimento das duplicatas; sem
     * duplicatas, a condicao a vista.
     */
    public Long buscaIdCondicaoPagtoXmlNfe(Sessao sessao, LocalDate emissao, List<DuplicataNFE> duplicatas) {
        // A missing issue date is treated like missing duplicates.
        if (Util.listNullOrEmpty(duplicatas) || emissao == null) {
            return buscarCondicaoAVista();
        }
        // Duplicates without a due date are skipped. Each remaining one contributes its day count
        // from emissao, which is negative if it falls before. The order follows the list, not the
        // dates.
        String prazos = duplicatas.stream().filter(d -> d.getVencimento() != null)
                .map(d -> String.valueOf(ChronoUnit.DAYS.between(emissao, d.getVencimento())))
                .collect(Collectors.joining(XorStringDecoderB.decode("")));
        CondicaoPagamento condicao = buscarPorPrazos(prazos);
        // If no condition has exactly these prazos, the result is null; it does not fall back to
        // the à vista condition.
        return condicao == null ? null : condicao.getId();
    }

    /** Se as condicoes de pagamento vao para o e-commerce: ha integracao configurada que as recebe. */
    public boolean isEnviaEcommerce() {
        // Only the one integration type checked here counts; other configured integrations alone
        // return false.
        return ConfiguracaoEcommerceCommonRN.getInstance().existeConfiguracaoPorTipo(TipoIntegracaoEcommerce.MERCOS);
    }

    /**
     * Se os prazos digitados (dias de cada parcela, separados) formam uma condicao valida: so numeros, sem prazo
     * negativo e em ordem crescente.
     */
    public boolean isPrazoValido(String prazos) {
        // Null, empty or blank text is invalid.
        if (Util.stringNullOrEmpty(prazos) || prazos.trim().isEmpty()) {
            return false;
        }
        // Any run of non-digits separates parts, so spaces, slashes and commas all work. A leading
        // separator yields an empty first part, which is skipped below.
        String[] partes = prazos.trim().split("\\D+");
        int anterior = -1;
        int quantidade = 0;
        for (String parte : partes) {
            if (parte.isEmpty()) {
                continue;
            }
            int dias;
            try {
                // Parts contain only digits, so parsing fails only when a number exceeds the int
                // range, and that makes the text invalid.
                dias = Integer.parseInt(parte);
            } catch (NumberFormatException e) {
                return false;
            }
            // Each prazo must be strictly greater than the one before, and starting from -1 lets a
            // first prazo of 0 pass. "0 30 60" is valid; "30 30" and "60 30" are not.
            if (dias <= anterior) {
                return false;
            }
            anterior = dias;
            quantidade++;
        }
        // At least one number is required, and any letter rejects the text even though letters
        // split cleanly: "30 dias" is invalid.
        return quantidade > 0 && prazos.chars().noneMatch(Character::isLetter);
    }
}
