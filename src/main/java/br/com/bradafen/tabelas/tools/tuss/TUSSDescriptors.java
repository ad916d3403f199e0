/*
 * Describes the TUSS procedure library to a generic table-browsing tool, which drills down through
 * three levels: groups, then subgroups filtered by a group code, then procedures filtered by a
 * subgroup code. getTableDescriptor maps a level index to one of the shared static descriptors,
 * and getDetailTableDescriptor supplies a join that adds group and subgroup names to a single
 * procedure. QUERY_DETALHAMENTO takes one TUSS procedure code and gathers the related AMB and
 * CBHPM rows for it. getIdGoogleAnalytics maps a screen index to a string resource id.
 */
package br.com.bradafen.tabelas.tools.tuss;

import br.com.bradafen.medicos.R;
import br.com.bradafen.tabelas.tools.LibraryDescriptor;
import br.com.bradafen.tabelas.tools.TableDescriptor;
import br.com.bradafen.tabelas.tools.ToolsData;

public class TUSSDescriptors implements LibraryDescriptor
{
	/**
	 * Fixed serialization id; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -8322384070921887593L;
	
	/**
	 * Binds one parameter, the TUSS procedure code. TUSS_Relacionamentos and every AMB/CBHPM table
	 * are LEFT JOINed, so an unmapped procedure still returns a row with nulls in those columns.
	 * The subgroup and group joins are INNER, so a procedure whose subgroup or group is missing
	 * returns nothing. All three CBHPM editions match on the same Rel.cod_procedimentoCBHPM. Each
	 * edition joins its Porte table twice: directly through Porte for the procedure value, and
	 * through Porte_Anestesico to Cod_Porte for the anesthetic value. The three Num_Auxiliares
	 * columns have no alias, so they differ only by position.
	 */
	public static final String QUERY_DETALHAMENTO = "SELECT " +
    "TUSS.cod_procedimento, " +  
    "TUSS.nom_procedimento, " +
    "TUSS_Grupos.nom_grupo as GrupoTUSS, " +
    "TUSS_SubGrupos.nom_subgrupo as SubGrupoTUSS, " + 
    "TUSS.favorito, " +
    "TUSS.bRolANS, " +
    
    "AMB92.cod_procedimento as codproc_AMB92, " +
    "AMB92.nom_procedimento as nomproc_AMB92, " +
    "AMB92.valor_total as ValorAMB92, " + //3
    
    "AMB96.cod_procedimento as codproc_AMB96, " +
    "AMB96.nom_procedimento as nomproc_AMB96, " +
    "AMB96.valor_total as ValorAMB96, " + //3
    
    "CBHPM5.cod_procedimento as codproc_CBHPM5, " +
    "CBHPM5.nom_procedimento as nomproc_CBHPM5, " +
    
    "CBHPM5.Perc_Porte as PercPorte_CBHPM5, " +
    "CBHPM5.Porte as Porte_CBHPM5, " +
    "CBHPM5_ValorPorte.Valor_Porte as ValorPorte_CBHPM5, " +
    "CBHPM5.Custo_Operacional as CO_CBHPM5, " +
    
    "CBHPM5.Porte_Anestesico as PA_CBHPM5, " +
    "CBHPM5_ValorPorteAnes.Valor_Porte as ValorPorteAnes_CBHPM5, " +
    
    "CBHPM5.Num_Auxiliares, " +
    
    "CBHPM10.cod_procedimento as codproc_CBHPM10, " +
    "CBHPM10.nom_procedimento as nomproc_CBHPM10, " +
    
    "CBHPM10.Perc_Porte as PercPorte_CBHPM10, " +
    "CBHPM10.Porte as Porte_CBHPM10, " +
    "CBHPM10_ValorPorte.Valor_Porte as ValorPorte_CBHPM10, " +
    "CBHPM10.Custo_Operacional as CO_CBHPM10, " +
    
    "CBHPM10.Porte_Anestesico as PA_CBHPM10, " +
    "CBHPM10_ValorPorteAnes.Valor_Porte as ValorPorteAnes_CBHPM10, " +
    
    "CBHPM10.Num_Auxiliares, " +
    "TUSS.ID, " +
    
    "CBHPM12.cod_procedimento as codproc_CBHPM12, " +
    "CBHPM12.nom_procedimento as nomproc_CBHPM12, " +
    
    "CBHPM12.Perc_Porte as PercPorte_CBHPM12, " +
    "CBHPM12.Porte as Porte_CBHPM12, " +
    "CBHPM12_ValorPorte.Valor_Porte as ValorPorte_CBHPM12, " +
    "CBHPM12.Custo_Operacional as CO_CBHPM12, " +
    
    "CBHPM12.Porte_Anestesico as PA_CBHPM12, " +
    "CBHPM12_ValorPorteAnes.Valor_Porte as ValorPorteAnes_CBHPM12, " +
    
    "CBHPM12.Num_Auxiliares, " +
    
    //AMB90
    "AMB90.cod_procedimento as codproc_AMB90, " +
    "AMB90.nom_procedimento as nomproc_AMB90, " +
    "AMB90.valor_total as ValorAMB90 " + //3
    
 
    "FROM TUSS_Procedimentos as TUSS " +
    "LEFT JOIN TUSS_Relacionamentos Rel ON Rel.Cod_ProcedimentoTUSS = TUSS.cod_procedimento " +
    
    //SubGrupo - grupo
    "INNER JOIN TUSS_SubGrupos " +
    "ON TUSS_SubGrupos.cod_subgrupo = TUSS.cod_subgrupo " +
    
    "INNER JOIN TUSS_Grupos " +
    "ON TUSS_Grupos.cod_grupo = TUSS_Subgrupos.cod_grupo " +
    
    "LEFT JOIN AMB92_Procedimentos as AMB92 " +
    "ON Rel.cod_procedimentoAMB92 = AMB92.cod_procedimento " +
    
    "LEFT JOIN AMB96_Procedimentos as AMB96 " +
    "ON Rel.cod_procedimentoAMB96 = AMB96.cod_procedimento " +
    
    "LEFT JOIN AMB90_Procedimentos as AMB90 " +
    "ON Rel.cod_procedimentoAMB90 = AMB90.cod_procedimento " +
    
    "LEFT JOIN CBHPM5_Procedimentos as CBHPM5 " +
    "ON Rel.cod_procedimentoCBHPM = CBHPM5.cod_procedimento " +

   
    
    "LEFT JOIN CBHPM5_Porte_Anestesico AS CBHPM5_PorteAnes " +
    "ON  CBHPM5.Porte_Anestesico = CBHPM5_PorteAnes.Cod_PorteAnestesico " +
    
    "LEFT JOIN CBHPM5_Porte as CBHPM5_ValorPorteAnes " +
    "ON CBHPM5_PorteAnes.Cod_Porte = CBHPM5_ValorPorteAnes.Cod_Porte " +
    
    "LEFT JOIN CBHPM5_Porte AS CBHPM5_ValorPorte " +
    "ON CBHPM5.Porte = CBHPM5_ValorPorte.Cod_Porte " + 
    
    
    "LEFT JOIN CBHPM2010_Procedimentos as CBHPM10 " +
    "ON Rel.cod_procedimentoCBHPM = CBHPM10.cod_procedimento " +

    "LEFT JOIN CBHPM2010_Porte_Anestesico AS CBHPM10_PorteAnes " +
    "ON  CBHPM10.Porte_Anestesico = CBHPM10_PorteAnes.Cod_PorteAnestesico " +
    
    "LEFT JOIN CBHPM2010_Porte as CBHPM10_ValorPorteAnes " +
    "ON CBHPM10_PorteAnes.Cod_Porte = CBHPM10_ValorPorteAnes.Cod_Porte " +
    
    "LEFT JOIN CBHPM2010_Porte AS CBHPM10_ValorPorte " +
    "ON CBHPM10.Porte = CBHPM10_ValorPorte.Cod_Porte " + 
    
    
    "LEFT JOIN CBHPM2012_Procedimentos as CBHPM12 " +
    "ON Rel.cod_procedimentoCBHPM = CBHPM12.cod_procedimento " +

    "LEFT JOIN CBHPM2012_Porte_Anestesico AS CBHPM12_PorteAnes " +
    "ON  CBHPM12.Porte_Anestesico = CBHPM12_PorteAnes.Cod_PorteAnestesico " +
    
    "LEFT JOIN CBHPM2012_Porte as CBHPM12_ValorPorteAnes " +
    "ON CBHPM12_PorteAnes.Cod_Porte = CBHPM12_ValorPorteAnes.Cod_Porte " +
    
    "LEFT JOIN CBHPM2012_Porte AS CBHPM12_ValorPorte " +
    "ON CBHPM12.Porte = CBHPM12_ValorPorte.Cod_Porte " +
    
    
    "WHERE TUSS.cod_procedimento = ?";
	
	/**
	 * Indexed directly by getIdGoogleAnalytics in this order: listing, recent, favourites, detail.
	 * Valid ids are 0 to 3.
	 */
	private static final int[] idsGA = new int[] {R.string.Bibliotecas_TUSS_Listagem, R.string.Bibliotecas_TUSS_Recentes,
		R.string.Bibliotecas_TUSS_Favoritos, R.string.Bibliotecas_TUSS_Detalhamento};
	
	/**
	 * Table expression for TABLE_DESCRIPTOR_DETAIL. Its aliases t, tsg and tg are the ones that
	 * descriptor's columns and selection refer to.
	 */
	private static final String SUBGROUPS_JOIN = "tuss_procedimentos t inner join " +
    		"tuss_subgrupos tsg, tuss_grupos tg on " +
    		"tsg.Cod_SubGrupo = t.Cod_SubGrupo and tsg.Cod_Grupo = tg.Cod_Grupo";
	
	/**
	 * Level 0 has no selection, so every group is listed, sorted by name.
	 */
	public static TableDescriptor TABLE_DESCRIPTOR_GRUPOS = new TableDescriptor(
    		"tuss_grupos", 0, -1, 1, null)
    {
		@Override
		public final String getOrderBy()
        {
	        return "Nom_Grupo";
        }

		@Override
		public final String[] getColumns()
        {
	        return new String[] {"Cod_Grupo", "Nom_Grupo"};
        }
    };

    /**
     * Level 1: the ? takes the Cod_Grupo chosen at level 0.
     */
    public static TableDescriptor TABLE_DESCRIPTOR_SUBGRUPOS = new TableDescriptor(
    		"tuss_subgrupos", 0, -1, 1, "tuss_subgrupos.Cod_Grupo = ?")
    {
		@Override
		public final String getOrderBy()
        {
	        return "Nom_SubGrupo";
        }

		@Override
		public final String[] getColumns()
        {
	        return new String[] {"Cod_SubGrupo", "Nom_SubGrupo"};
        }
    };

    /**
     * Level 2: the ? takes the Cod_SubGrupo chosen at level 1, and rows are ordered by procedure
     * code. Columns are qualified with the table name, matching getIDColumnName and
     * getDescriptionColumnName.
     */
    public static TableDescriptor TABLE_DESCRIPTOR_PROCEDIMENTOS = new TableDescriptor(
    		"tuss_procedimentos", 1, 1, 2, "tuss_procedimentos.Cod_SubGrupo = ?")
    {
		@Override
		public final String getOrderBy()
        {
	        return "Cod_Procedimento";
        }

		@Override
		public final String[] getColumns()
        {
	        return new String[] {"tuss_procedimentos.ID", "tuss_procedimentos.Cod_Procedimento",
	        		"tuss_procedimentos.Nom_Procedimento", "tuss_procedimentos.bRolANS"};
        }
    };
    
    /**
     * Selects one procedure by code through SUBGROUPS_JOIN. It does not override getOrderBy,
     * because at most one code is matched.
     */
    public static TableDescriptor TABLE_DESCRIPTOR_DETAIL = new TableDescriptor(SUBGROUPS_JOIN, 0, 1,
    		2, "t.Cod_Procedimento = ?")
    {
		@Override
		public final String[] getColumns()
        {
	        return new String[] {"t.ID", "t.Cod_Procedimento", "t.Nom_Procedimento",
	        		"t.bRolANS", "tg.Nom_Grupo",
	        		"tsg.Nom_SubGrupo"};
        }
    };

	@Override
    public int getIdGoogleAnalytics(int id)
    {
	    // There is no bounds check, so an id outside 0 to 3 throws ArrayIndexOutOfBoundsException.
	    return idsGA[id];
    }

	@Override
    public TableDescriptor getTableDescriptor(int id)
    {
		// Position in the array is the level index. The three entries match getLevelQuantity, and
		// the detail descriptor is reached only through getDetailTableDescriptor.
		TableDescriptor[] descriptors = new TableDescriptor[] {TABLE_DESCRIPTOR_GRUPOS, TABLE_DESCRIPTOR_SUBGRUPOS,
				TABLE_DESCRIPTOR_PROCEDIMENTOS};
		
		// An out-of-range id is caught, its stack trace printed, and null returned, so callers
		// must handle null.
		try
        {
	        return descriptors[id];
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	
	        return null;
        }
    }

	@Override
    public TableDescriptor getDetailTableDescriptor()
    {
	    return TABLE_DESCRIPTOR_DETAIL;
    }

	@Override
    public ToolsData getDetailObject()
    {
	    // Each call returns a fresh TUSSData instance.
	    return new TUSSData();
    }

	@Override
    public String getAreaId()
    {
	    return "TUSS";
    }

	@Override
    public int getLevelQuantity()
    {
	    // Must equal the number of descriptors getTableDescriptor can return. Otherwise a level
	    // past the array yields null.
	    return 3;
    }

	@Override
    public String getIDColumnName()
    {
	    // Names the same qualified column that TABLE_DESCRIPTOR_PROCEDIMENTOS selects.
	    return "tuss_procedimentos.Cod_Procedimento";
    }

	@Override
    public String getDescriptionColumnName()
    {
	    return "tuss_procedimentos.Nom_Procedimento";
    }
}
