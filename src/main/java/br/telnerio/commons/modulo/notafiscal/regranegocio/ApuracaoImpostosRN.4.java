package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CalculoPisCofins;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoItemPisCofinsRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoItemRelatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.StringDecoder;

public class ApuracaoImpostosRN extends AbstractRegraNegocioSimplificada {
    private List<Filial> filiais;
    private LocalDate dataInicial;
    private LocalDate dataFinal;
    private Long idHierarquia;
    private Long idProduto;
    private Long idReceitaSemContribuicao;

    private void processarCupons() throws UnicoMensagemUsuarioException {
        USelect uSelect = new USelect(StringDecoder.decode(""));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new Referencia(StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL("", "", StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL("", StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL("", StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL("", StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL("", "", StringDecoder.decode("")));
        uSelect.add(new ColunaSQL("", "", StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""),
                new String[]{StringDecoder.decode(""), StringDecoder.decode("")}));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""),
                new String[]{StringDecoder.decode(""), StringDecoder.decode("")}));
        uSelect.add(new ColunaSQL("", StringDecoder.decode(""),
                new String[]{StringDecoder.decode(""), StringDecoder.decode("")}));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL("", StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL("", StringDecoder.decode(""),
                new String[]{StringDecoder.decode(""), StringDecoder.decode("")}));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""),
                new String[]{StringDecoder.decode(""), StringDecoder.decode("")}));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new Referencia(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new Referencia(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new Referencia("", "", StringDecoder.decode("")));
        uSelect.add(new Referencia(StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new Referencia(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new Referencia("", StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new Referencia(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new Referencia(new Coalesce(StringDecoder.decode(""), ""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new Condicao(StringDecoder.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        uSelect.add(new Condicao(StringDecoder.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        uSelect.add(new Condicao(StringDecoder.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
        uSelect.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));
        uSelect.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        uSelect.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        uSelect.add(new Condicao(StringDecoder.decode(""), Operador.CONTIDO_EM, StatusNfce.getStatusAutorizadasRelatorio()));
        // Filtros
        if (!Util.longNullOuZero(idReceitaSemContribuicao)) {
            uSelect.add(new Condicao(StringDecoder.decode(""), Operador.IGUAL, idReceitaSemContribuicao));
        }
        if (!Util.longNullOuZero(idProduto)) {
            uSelect.add(new Condicao(StringDecoder.decode(""), Operador.IGUAL, idProduto));
        }
        uSelect.add(new Condicao(OperadorLogico.E));
        uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
        uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
        uSelect.add(new Condicao(StringDecoder.decode(""), Operador.IGUAL, TipoOperacao.VENDA_MANUAL.getId().intValue()));
        uSelect.add(new Condicao(StringDecoder.decode(""), Operador.IGUAL, 0));
        uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
        uSelect.add(new Condicao(OperadorLogico.OU));
        uSelect.add(new Condicao(StringDecoder.decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.RESGATE_CARTAO_FIDELIDADE.getId()));
        uSelect.add(new Condicao(OperadorLogico.OU));
        uSelect.add(new Condicao(StringDecoder.decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.NFCE_OPERACAO_NAO_FISCAL.getId()));
        uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));

        NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorCodigoSemTributacaoEspecial("");
        if (naturezaOperacao == null) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        if (!Util.longNullOuZero(idHierarquia)) {
            uSelect.add(new Condicao(StringDecoder.decode(""), Operador.IGUAL, idHierarquia));
        }

        Sql sql = new Sql(uSelect);
        sql.executaQuery();
        Map filialMap = new HashMap<>();
        for (Filial filial : filiais) {
            filialMap.put(filial.getCodigo(), filial);
        }
        Map produtoCfopsMap = new HashMap<>();
        while (sql.next()) {
            boolean indicadorAtivo = sql.getInt(StringDecoder.decode("")) == 1;
            adicionarItemCupom(sql, naturezaOperacao, filialMap, produtoCfopsMap, indicadorAtivo, sql.getString(StringDecoder.decode("")));
            String valorPrincipal = sql.getString(StringDecoder.decode(""));
            String valorSecundario = sql.getString(StringDecoder.decode(""));
            // o item é adicionado outra vez quando algum dos dois valores vier preenchido e a nota estiver autorizada
            boolean flgPossuiValores = !Util.stringNullOrEmpty(valorPrincipal) ||
                    !Util.stringNullOrEmpty(valorSecundario);
            StatusNfce status = EnumUtils.getPorId(StatusNfce.class, sql.getInt(StringDecoder.decode("")));
            boolean flgNotaAutorizada = status != null && StatusNfce.getArrayStatusAutorizadasRelatorio().contains(status.getId());
            if (flgPossuiValores && flgNotaAutorizada) {
                adicionarItemCupom(sql, naturezaOperacao, filialMap, produtoCfopsMap, indicadorAtivo, valorPrincipal);
            }
        }
        sql.close();
        List<ApuracaoImpostoItemRelatorio> itensOrdenados = getItens().stream()
                .filter(ApuracaoImpostoItemRelatorio::isVendaECF)
                .sorted((item1, item2) -> Util.compararObjetos(
                        new Comparable[]{item1.getCodigoCfop(), item1.getData(), item1.getModelo(), item1.getEcfSerie(), item1.getNumeroDocumento()},
                        new Comparable[]{item2.getCodigoCfop(), item2.getData(), item2.getModelo(), item2.getEcfSerie(), item2.getNumeroDocumento()}))
                .collect(Collectors.toList());
        Map<?, List<ApuracaoImpostoItemRelatorio>> itensAgrupados = itensOrdenados.stream()
                .collect(Collectors.groupingBy(ApuracaoImpostoItemRelatorio::getKeyPisCofinsECF, Collectors.toList()));

        for (Map.Entry<?, List<ApuracaoImpostoItemRelatorio>> entry : itensAgrupados.entrySet()) {
            ApuracaoImpostoItemRelatorio item = entry.getValue().get(0);
            ApuracaoImpostoItemPisCofinsRelatorio itemEcf = new ApuracaoImpostoItemPisCofinsRelatorio();
            itemEcf.setEcfSerie(item.getEcfSerie());
            itemEcf.setCodigoProduto(item.getCodigoProduto());
            itemEcf.setDescricaoProduto(item.getDescricaoProduto());
            itemEcf.setCstPis(item.getCstPis());
            itemEcf.setAliquotaPis(item.getAliquotaPis());
            itemEcf.setAliquotaCofins(item.getAliquotaCofins());
            itemEcf.setCfop(item.getCodigoCfop());
            itemEcf.setData(item.getData());
            itemEcf.setPercentualReducaoPisCofins(item.getPercentualReducaoPisCofins());
            BigDecimal basePisCofins = entry.getValue().stream()
                    .map(ApuracaoImpostoItemRelatorio::getBasePisCofins)
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
            itemEcf.setBasePisCofins(basePisCofins);

            CalculoPisCofins calculoPisCofins = new CalculoPisCofins(
                    itemEcf.getCstPis(),
                    itemEcf.getBasePisCofins(),
                    itemEcf.getBasePisCofins(),
                    itemEcf.getAliquotaPis(),
                    itemEcf.getAliquotaCofins(),
                    null,
                    null,
                    itemEcf.getPercentualReducaoPisCofins()
            );
            itemEcf.setPis(calculoPisCofins.getValorPis());
            itemEcf.setCofins(calculoPisCofins.getValorCofins());
            getItensECF().add(itemEcf);
        }
    }

}
