package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.produto.IbsCbsCustomizavel;
import br.telnerio.commons.modulo.produto.dao.ProdutoDAO;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

// Builds the grid column lists for customizable products and services.
public class ProdutoRN extends ProdutoCommonRN{
        
    public ProdutoRN() {
        super(new ProdutoDAO());
    }   

    public List<Coluna> getColunaGridCustomozavelProdutoWW(Sessao sessao) {
        List<Coluna> lista = new ArrayList<>();       
        lista.add(new Coluna(XorStringDecoderB.decryptWithFixedKey(""), Dominio.QUANTIDADE, 30, XorStringDecoderB.decryptWithFixedKey(""))); 
        lista.add(new Coluna(XorStringDecoderB.decryptWithFixedKey(""), Dominio.QUANTIDADE, 30, XorStringDecoderB.decryptWithFixedKey("")));
        Coluna colunaQuantidadeVirtual = new Coluna(XorStringDecoderB.decryptWithFixedKey(""), Dominio.QUANTIDADE, 30, XorStringDecoderB.decryptWithFixedKey("")); 
        colunaQuantidadeVirtual.setVirtual(true);
        lista.add(colunaQuantidadeVirtual);
        Coluna colunaTextoVirtual = new Coluna(XorStringDecoderB.decryptWithFixedKey(""), TipoDadoBase.CHARACTER_VARYING,XorStringDecoderB.decryptWithFixedKey(""));
        colunaTextoVirtual.setVirtual(true);
        lista.add(colunaTextoVirtual);

        if (ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTROS_ECOMMERCE)) {
            lista.add(new Coluna(XorStringDecoderB.decryptWithFixedKey(""), TipoDadoBase.CHARACTER_VARYING, XorStringDecoderB.decryptWithFixedKey("")));
            lista.add(new Coluna(XorStringDecoderB.decryptWithFixedKey(""), TipoDadoBase.CHARACTER_VARYING, XorStringDecoderB.decryptWithFixedKey("")));                      
            adicionaColunasCostumizavelProdutoEcommerce(lista, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            adicionaColunasCostumizavelProdutoEcommerce(lista, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            adicionaColunasCostumizavelProdutoEcommerce(lista, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {
            Coluna colunaCodBarras = new Coluna(XorStringDecoderB.decryptWithFixedKey(""), TipoDadoBase.TEXT,XorStringDecoderB.decryptWithFixedKey(""));
            colunaCodBarras.setVirtual(true);
            lista.add(colunaCodBarras);
        }

        if (ModuloManager.getInstance().isAtivo(Modulo.PRODUCAO)) {
            Coluna coluna = new Coluna(XorStringDecoderB.decryptWithFixedKey(""), TipoDadoBase.CHARACTER_VARYING,XorStringDecoderB.decryptWithFixedKey(""));
            coluna.setVirtual(true);
            lista.add(coluna);
        }
        
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
            Coluna coluna = new Coluna(XorStringDecoderB.decryptWithFixedKey(""), TipoDadoBase.TEXT,XorStringDecoderB.decryptWithFixedKey(""));
            coluna.setVirtual(true);
            lista.add(coluna);
        }    
        
        if(ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(sessao.getFilial())) {
            lista.add(new Coluna(IbsCbsCustomizavel.PRODUTO_SERVICO.getAliasNome(), TipoDadoBase.CHARACTER_VARYING, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(IbsCbsCustomizavel.PRODUTO_SERVICO.getDescricaoColuna()).toString()));
            lista.add(new Coluna(IbsCbsCustomizavel.PRODUTO_SERVICO.getAliasCodigo(), TipoDadoBase.CHARACTER_VARYING, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(IbsCbsCustomizavel.PRODUTO_SERVICO.getDescricaoColuna()).toString()));
            lista.add(new Coluna(IbsCbsCustomizavel.PRODUTO_SERVICO.getAliasCst(), TipoDadoBase.CHARACTER_VARYING, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(IbsCbsCustomizavel.PRODUTO_SERVICO.getDescricaoColuna()).toString()));
        }

        return lista;
    }

    public List<Coluna> getColunaGridCustomozavelServicoWW(Sessao sessao) {
        List<Coluna> lista = new ArrayList<>();          
            
        if(ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(sessao.getFilial())) {
            lista.add(new Coluna(IbsCbsCustomizavel.PRODUTO_SERVICO.getAliasNome(), TipoDadoBase.CHARACTER_VARYING, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(IbsCbsCustomizavel.PRODUTO_SERVICO.getDescricaoColuna()).toString()));
            lista.add(new Coluna(IbsCbsCustomizavel.PRODUTO_SERVICO.getAliasCodigo(), TipoDadoBase.CHARACTER_VARYING, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(IbsCbsCustomizavel.PRODUTO_SERVICO.getDescricaoColuna()).toString()));
            lista.add(new Coluna(IbsCbsCustomizavel.PRODUTO_SERVICO.getAliasCst(), TipoDadoBase.CHARACTER_VARYING, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(IbsCbsCustomizavel.PRODUTO_SERVICO.getDescricaoColuna()).toString()));
        }
        
        return lista;
    }
            
}
