package br.telnerio.commons.domain.regranegocio.pvdav;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.pafecf.RegistroE3Paf;
import br.telnerio.commons.domain.pojo.pafecf.TrocoTef;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Map;
import evdemex.HashPafEcf;

import unnamed.XorStringDecoderB;

public class ImplantarHashRN extends AbstractRegraNegocioSimplificada {

    private void trocoTef() {
        String key = XorStringDecoderB.decryptWithFixedKey("");
        logar(XorStringDecoderB.decryptWithFixedKey(""));
        int count = 0;
        long total = 0L;

        Long lastId = -1L;

        // processa em lotes, a partir do último id lido, até não vir mais nenhum registro
        while (true) {
            Sql sql = new Sql(getUSelectTrocoTef(lastId));
            sql.executaQuery();
            count = 0;
            while (sql.next()) {
                count++;
                lastId = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
                long hash = HashPafEcf.getInstance().gerarHash(sql.getResultSet(), key);

                upd(key,TrocoTef.class, lastId, new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), hash));
            }
            sql.close();
            if (count == 0) {
                return;
            }
            total += count;
            logar(XorStringDecoderB.decryptWithFixedKey("") + total);
        }
    }

    private void notaFiscal() {
        String key = XorStringDecoderB.decryptWithFixedKey("");
        logar(XorStringDecoderB.decryptWithFixedKey(""));
        int count = 0;
        long total = 0L;

        Long lastId = -1L;

        while (true) {
            Sql sql = new Sql(getUSelectNotaFiscal(lastId));
            sql.executaQuery();
            count = 0;
            while (sql.next()) {
                count++;
                lastId = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));

                BigDecimal vlContabil = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                boolean vendidoSn = vlContabil.compareTo(BigDecimal.ZERO) > 0;
                String flagNotaFiscalApp= "";
                String flagTipoNotaFiscal = "";
                BigDecimal vlDesconto= BigDecimal.ZERO;
                String flagNaoFiscal = "";
                if(vendidoSn) {
                    flagNaoFiscal = "";
                    flagNotaFiscalApp = XorStringDecoderB.decryptWithFixedKey("");
                }
                String cpf = Util.apenasNumeros(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));

                Map dados = HashPafEcf.getInstance().gerarMap(sql.getResultSet(), key);
                dados.put(XorStringDecoderB.decryptWithFixedKey(""),flagNotaFiscalApp);
                dados.put(XorStringDecoderB.decryptWithFixedKey(""), flagTipoNotaFiscal);
                dados.put(XorStringDecoderB.decryptWithFixedKey(""),vlDesconto);
                dados.put(XorStringDecoderB.decryptWithFixedKey(""), flagNaoFiscal);
                dados.put(XorStringDecoderB.decryptWithFixedKey(""),"");
                dados.put(XorStringDecoderB.decryptWithFixedKey(""), cpf);
                long hash = HashPafEcf.getInstance().gerarHash(dados, key);
                upd(key,NotaFiscal.class, lastId,
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),hash),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),flagNotaFiscalApp),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),flagTipoNotaFiscal),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),vlDesconto),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),flagNaoFiscal),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),cpf),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),""));
            }
            sql.close();
            if (count == 0) {
                return;
            }
            total += count;
            logar(XorStringDecoderB.decryptWithFixedKey("") + total);
        }
    }

    private void notaFiscalItens() {
        String key = XorStringDecoderB.decryptWithFixedKey("");
        logar(XorStringDecoderB.decryptWithFixedKey(""));
        int count = 0;
        long total = 0L;

        Long lastId = -9999L;

        while (true) {
            Sql sql = new Sql(getUSelectNotaFiscalItem(lastId));
            sql.executaQuery();
            count = 0;
            while (sql.next()) {
                count++;
                lastId = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));

                Map dados = HashPafEcf.getInstance().gerarMap(sql.getResultSet(), key);
                String ecfImargemEsquerda = Util.apenasNumeros(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
                String fopCodigo = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
                String unidade = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
                String fopTp = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
                LocalDate fopDhCad = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
                // no mínimo 2 casas decimais
                int fopQtCasasDecQtde = Util.getCasasDecimais(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
                if(fopQtCasasDecQtde<2){
                    fopQtCasasDecQtde =2;
                }
                int fopQtCasasDecVl = Util.getCasasDecimais(sql.getBigDecimal(""));

                dados.put(XorStringDecoderB.decryptWithFixedKey(""),fopQtCasasDecQtde);
                dados.put(XorStringDecoderB.decryptWithFixedKey(""),fopQtCasasDecVl);
                dados.put(XorStringDecoderB.decryptWithFixedKey(""),ecfImargemEsquerda);
                dados.put(XorStringDecoderB.decryptWithFixedKey(""), fopDhCad);
                dados.put(XorStringDecoderB.decryptWithFixedKey(""), fopCodigo);
                dados.put(XorStringDecoderB.decryptWithFixedKey(""), unidade);
                dados.put(XorStringDecoderB.decryptWithFixedKey(""), fopTp);
                dados.put(XorStringDecoderB.decryptWithFixedKey(""), "");
                long hash = HashPafEcf.getInstance().gerarHash(dados, key);
                upd(key,NotaFiscalItem.class, lastId,
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),fopQtCasasDecQtde),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),fopQtCasasDecVl),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),ecfImargemEsquerda),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),fopDhCad),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),fopCodigo),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),unidade),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),fopTp),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),""),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),hash)
                );
            }
            sql.close();
            if (count == 0) {
                return;
            }
            total += count;
            logar(XorStringDecoderB.decryptWithFixedKey("")+ total);
        }
    }

    private void registroE3() {
        String key = XorStringDecoderB.decryptWithFixedKey("");
        logar(XorStringDecoderB.decryptWithFixedKey(""));
        int count = 0;
        long total = 0L;

        Long lastId = -1L;

        while (true) {
            Sql sql = new Sql(getUSelectRegistroE3(lastId));
            sql.executaQuery();
            count = 0;
            while (sql.next()) {
                count++;
                lastId = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));

                long hash = HashPafEcf.getInstance().gerarHash(sql.getResultSet(), key);
                upd(key,RegistroE3Paf.class, lastId, new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), hash));
            }
            sql.close();
            if (count == 0) {
                return;
            }
            total += count;
            logar(XorStringDecoderB.decryptWithFixedKey("") + total);
        }
    }

    private void controle() {
        HashPafEcf.getInstance().gerarHashControle();
    }


    private USelect getUSelectProdutos(Long lastId) {
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL("",XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("",XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("",XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE,lastId));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        select.setLimit(1000);
        return select;
    }

    private USelect getUSelectSaldoEstoque(Long lastId) {
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL("",XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("","",XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE,lastId));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        select.setLimit(1000);
        return select;
    }
}
